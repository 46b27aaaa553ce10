/*
 * Holds serializable backdating bounds and decides whether a given day may include extras.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BackdateWindow(
    val today: String,
    val plainFrom: String,
    val extrasFrom: String,
    val plainShifts: Int = 0,
    val extrasShifts: Int = 0,
    val manager: Boolean? = null
) {
    /**
     * A null manager counts as false, so only the day comparison decides.
     */
    fun extrasAllowed(day: String): Boolean =
        manager == true || day >= extrasFrom   // plain lexicographic string comparison
}
