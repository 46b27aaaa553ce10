/*
 * Serializable alert list plus optional upcoming forecasts; a missing alerts key decodes as empty.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherAlertsResponse(
    val alerts: List<WeatherAlertItem> = emptyList(),
    val upcoming: List<ExteriorForecast>? = null,
)
