/*
 * Models a dashboard summary of money totals and item counts for kotlinx.serialization, decoding
 * each Double field through FlexibleDoubleOrNullSerializer and each Int field through
 * FlexibleIntOrNullSerializer rather than the default number serializers.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key missing from the input leaves that field null rather
 * than 0, and code reading these totals must handle null separately from zero.
 */
@Serializable
data class DashboardSummary(
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalExpenses: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalLimits: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalAdvances: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val remainder: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val overtimeAmount: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val actorOvertimeTotal: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val mileageTotal: Double? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val noReceiptCount: Int? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val extrasTotal: Double? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val pendingCount: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val expenseCount: Int? = null
)
