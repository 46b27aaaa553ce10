package com.miroren.feature.dashboard

import androidx.compose.ui.graphics.Color
import com.miroren.core.model.ProjectPhaseResponse

private val Blue = Color(0xFF2563EB)
private val Indigo = Color(0xFF4F46E5)
private val Purple = Color(0xFF8B5CF6)
private val Orange = Color(0xFFEA8C00)

/** Цвет точки стадии постпродакшена. */
private fun stageColor(key: String): Color = when (key) {
    "master" -> Color(0xFFDC2626)
    "edit" -> Blue
    "color" -> Orange
    "graphics" -> Color(0xFFDB2777)
    "music" -> Purple
    "sound" -> Color(0xFF14B8A6)
    else -> Color.Gray
}

/** Цвет пилюли по состоянию: overdue красная, now индиго, done зелёная, остальное синяя. */
private fun pillColor(state: String?): Color = when (state) {
    "overdue" -> Color(0xFFDC2626)
    "now" -> Indigo
    "done" -> Color(0xFF16A34A)
    else -> Blue
}

/** Диапазон дат правой пилюли: событие — одна дата, работа — от до. */
private fun datePill(t: ProjectPhaseResponse.PostTask): String {
    // Without a start date the pill shows "—", even when an end date exists.
    val s = t.start?.let { DayFmt.ddmm(it) } ?: return "—"
    if (t.isEvent) return s
    // A missing end repeats the start, so the range reads start–start.
    val e = if (t.end != null) DayFmt.ddmm(t.end!!) else s
    return "$s–$e"
}

/** Строка «когда»: ответственный · период/дедлайн. */
private fun whenLine(t: ProjectPhaseResponse.PostTask, title: String): String {
    // Channel tasks show "канал" instead of the responsible person; a null responsible becomes
    // empty.
    val who = if (t.isChannel) "канал" else (t.responsible ?: "").lowercase()
    val period = when {
        t.isEvent -> t.start?.let { DayFmt.shortDay(it) } ?: ""
        // Only the "Дальше" section shows the full period; other sections show just the deadline.
        title == "Дальше" && t.start != null && t.end != null ->
            "${DayFmt.shortDay(t.start!!)} – ${DayFmt.shortDay(t.end!!)}"
        t.end != null -> "до ${DayFmt.shortDay(t.end!!)}"
        else -> ""
    }
    // Empty parts are dropped so no stray " · " appears; if both are empty the result is "".
    return listOf(who, period).filter { it.isNotEmpty() }.joinToString(" · ")
}
