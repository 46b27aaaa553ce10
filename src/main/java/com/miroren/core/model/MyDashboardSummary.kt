/*
 * Holds expense, earnings, advance and department-limit figures as one immutable serializable
 * value in which every field may be null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every property has a null default, so a payload missing any key still decodes; the numeric
 * properties use custom serializers, while hasDepartmentLimit uses the built-in Boolean handling.
 */
@Serializable
data class MyDashboardSummary(
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val totalExpenses: Double? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val expenseCount: Int? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val timesheetEarnings: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val overtimeEarnings: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val mileageEarnings: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val totalAdvances: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val departmentLimit: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val departmentLimitRemainder: Double? = null,
    val hasDepartmentLimit: Boolean? = null
)
