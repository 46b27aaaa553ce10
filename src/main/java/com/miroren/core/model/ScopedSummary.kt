/*
 * Holds optional money totals, a remainder and two counts, each decoded by a per-field Double or
 * Int serializer.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so input missing any key still decodes, leaving that value
 * null.
 */
@Serializable
data class ScopedSummary(
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalExpenses: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalAdvances: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalLimits: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val remainder: Double? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val expenseCount: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val noReceiptCount: Int? = null,
)
