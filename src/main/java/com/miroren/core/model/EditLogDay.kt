package com.miroren.core.model

import kotlinx.serialization.Serializable

/** Один день Журнала: номер смены + сцены дня. */
@Serializable
data class EditLogDay(
    @Serializable(with = FlexibleIntOrNullSerializer::class) val shiftNumber: Int? = null,
    val scenes: List<EditLogDayScene> = emptyList(),
)
