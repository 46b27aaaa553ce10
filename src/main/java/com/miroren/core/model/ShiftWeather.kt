package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Карточка погоды на смену. Числовые значения, которые источник может отдать
 * нестрогим типом, принимаются гибкими сериализаторами и при ошибке
 * становятся null.
 */
@Serializable
data class ShiftWeather(
    val icon: String = "",
    val text: String = "",
    val temp: String = "",
    @Serializable(with = FlexibleIntOrNullSerializer::class) val precipProb: Int? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val gustMax: Double? = null,
    val sunset: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val exterior: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val scenes: Int? = null,
    val approx: Boolean? = null,
    val alert: Alert? = null,
) {
    /** Предупреждение высокого уровня. */
    val isHigh: Boolean get() = alert?.level == "high"

    /** Единая сводная строка — иконка + погода + t + осадки (если больше нуля). */
    val line: String
        get() {
            // A null, zero or negative probability adds no suffix; 40 appends "40%" after a
            // separator.
            val rain = precipProb?.takeIf { it > 0 }?.let { " · осадки $it%" } ?: ""
            // Parts are not trimmed, so an empty icon or text still leaves its separating space.
            return "$icon $text $temp$rain"
        }

    /**
     * An alert with no level defaults to "warn", so isHigh stays false.
     */
    @Serializable
    data class Alert(
        val level: String = "warn",
        val text: String = "",
    )
}
