/*
 * Serializable shift forecast record; fields other than shiftId and date default to null when
 * absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ExteriorForecast(
    val shiftId: Int,
    val date: String,
    val shiftNumber: Int? = null,
    val location: String? = null,
    val weather: ShiftWeather? = null,
)
