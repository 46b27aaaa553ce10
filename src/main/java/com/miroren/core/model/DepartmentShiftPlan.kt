/*
 * Serializable, all-optional plan pairing a profile with its current and next department shifts.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DepartmentShiftPlan(
    val profile: String? = null,
    val current: DepartmentShift? = null,
    val next: DepartmentShift? = null,
) {
    /**
     * Ignores profile; true when either shift is set.
     */
    val hasShifts: Boolean get() = current != null || next != null
}
