/*
 * Holds one summary record of id, name, role, daily rate, planned and worked shifts, total amount
 * and active flag, decoded through kotlinx.serialization.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, only id is required; any other missing key takes its default, so an absent
 * dailyRate becomes 0.0 and an absent isActive becomes true.
 */
@Serializable
data class ActorSummary(
    val id: Int,
    val fullName: String = "",
    val role: String? = null,
    @Serializable(with = FlexibleDoubleSerializer::class) val dailyRate: Double = 0.0,
    @Serializable(with = FlexibleIntSerializer::class) val plannedShifts: Int = 0,
    @Serializable(with = FlexibleIntSerializer::class) val workedShifts: Int = 0,
    @Serializable(with = FlexibleDoubleSerializer::class) val totalAmount: Double = 0.0,
    val isActive: Boolean = true
)
