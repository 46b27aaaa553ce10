/*
 * Serializable weather alert for one shift; fields other than shiftId get defaults when their keys
 * are absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherAlertItem(
    val shiftId: Int,
    val date: String = "",
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val shiftNumber: Int? = null,

    val `when`: String = "",

    val location: String? = null,

    val weather: ShiftWeather = ShiftWeather(),
) {
    // "YYYY-MM-DD..." -> "DD.MM"; anything else is returned unchanged
    val shortDate: String get() {
        // Anything past ten characters, such as a time part, is dropped before splitting; an empty
        // date gives one part and is returned empty.
        val parts = date.take(10).split("-")
        if (parts.size == 3) return "${parts[2]}.${parts[1]}"
        return date
    }
}
