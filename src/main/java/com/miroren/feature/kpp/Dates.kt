/*
 * Parses ISO date strings and turns them into Russian labels. Every formatter reads only the first
 * 10 characters. If parsing fails, it returns the input unchanged.
 */
package com.miroren.feature.kpp

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Разбор и форматирование дат по первым 10 символам строки (ISO, без времени). */
object Dates {
    private val ru: Locale = Locale.forLanguageTag("ru")
    private val months = listOf(
        "января", "февраля", "марта", "апреля", "мая", "июня",
        "июля", "августа", "сентября", "октября", "ноября", "декабря",
    )

    private val weekdays = listOf("пн", "вт", "ср", "чт", "пт", "сб", "вс")

    /**
     * Drops anything after the date, such as a time part. An invalid or too short string gives
     * null.
     */
    fun date(s: String): LocalDate? = runCatching { LocalDate.parse(s.take(10)) }.getOrNull()

    fun long(s: String): String =
        date(s)?.let { "${it.dayOfMonth} ${months[it.monthValue - 1]}" } ?: s

    fun short(s: String): String =
        date(s)?.let { "${weekdays[it.dayOfWeek.value - 1]} %02d.%02d".format(it.dayOfMonth, it.monthValue) } ?: s

    fun title(s: String): String =
        date(s)?.let {
            // Full weekday and month names come from the ru locale. The first letter is then
            // capitalized.
            it.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", ru))
                .replaceFirstChar { c -> c.uppercase() }
        } ?: s

    /** Сегодняшняя дата по московскому времени (Europe/Moscow) в ISO-формате. */
    fun todayMsk(): String = LocalDate.now(ZoneId.of("Europe/Moscow")).toString()
}
