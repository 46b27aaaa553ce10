/*
 * Holds a timesheet approval payload for kotlinx.serialization; every top-level property defaults
 * to null, so a payload missing any of these keys still decodes, and numeric fields are read
 * through custom serializers.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TimesheetApproval(
    val positionName: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val shiftNumber: Int? = null,
    val stopMotor: String? = null,
    val stopMotorPlan: String? = null,
    val lines: List<Line>? = null,
    val lateLunch: LateLunch? = null,
    val mileage: Mileage? = null
) {
    /**
     * Only label is required; a line object without it fails to decode.
     */
    @Serializable
    data class Line(
        val label: String,
        val detail: String? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class)
        val amount: Double? = null
    )

    /**
     * Only text is required; ok, lunchFact and lateMin may each be absent.
     */
    @Serializable
    data class LateLunch(
        val text: String,
        val ok: Boolean? = null,
        val lunchFact: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class)
        val lateMin: Int? = null
    )

    /**
     * Only text is required; claimedKm and ourKm are independent nullable values.
     */
    @Serializable
    data class Mileage(
        val text: String,
        val ok: Boolean? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class)
        val claimedKm: Double? = null,
        @Serializable(with = FlexibleDoubleOrNullSerializer::class)
        val ourKm: Double? = null
    )
}
