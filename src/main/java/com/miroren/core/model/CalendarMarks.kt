/*
 * Holds serializable calendar data, an optional prep window bounded by two date strings plus a
 * list of key points, and tests whether a date falls inside that window.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CalendarMarks(
    val prepFrom: String? = null,
    val prepTo: String? = null,
    val keyPoints: List<KeyPoint> = emptyList(),
) {
    @Serializable
    data class KeyPoint(
        val id: Int,
        val date: String,
        val name: String = "",
        val responsible: String? = null,
        val state: String? = null,
        @Serializable(with = FlexibleIntOrNullSerializer::class) val slipDays: Int? = null,
    )

    /** Prep-window membership by string comparison. Inclusive on both ends. */
    fun inPrep(date: String): Boolean {
        /**
         * A missing bound on either end means there is no window, so every date is outside.
         */
        val f = prepFrom ?: return false
        val t = prepTo ?: return false
        /**
         * Plain string ordering, which is correct only when all three strings share one
         * zero-padded, fixed-width format such as yyyy-MM-dd.
         */
        return date >= f && date <= t
    }
}
