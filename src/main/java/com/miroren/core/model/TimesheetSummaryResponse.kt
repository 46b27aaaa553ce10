/*
 * Serializable model for a timesheet summary payload, with an optional totals block of counts and
 * money amounts.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TimesheetSummaryResponse(
    val totals: Totals? = null,
) {
    /**
     * Each total is nullable and defaults to null, so a missing field decodes as null; each field
     * is read through a flexible serializer.
     */
    @Serializable
    data class Totals(
        @Serializable(with = FlexibleIntOrNullSerializer::class) val workers: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val shifts: Int? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val totalOvertimeMinutes: Int? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalAmount: Double? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalOvertimeAmount: Double? = null,
    )
}
