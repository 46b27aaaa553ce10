/*
 * Turns strings that begin with an ISO yyyy-MM-dd date into Russian labels; weekday and title
 * parse through date(), while ddmm splits the text itself.
 */
package com.miroren.feature.dashboard

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Форматирование дат дня (день недели, дд.мм). */
object DayFmt {
    private val wd = listOf("пн", "вт", "ср", "чт", "пт", "сб", "вс")
    private val ru = Locale.forLanguageTag("ru")

    /**
     * Only the first 10 characters are parsed, so a trailing time part is ignored; unparsable text
     * gives null.
     */
    fun date(s: String): LocalDate? = runCatching { LocalDate.parse(s.take(10)) }.getOrNull()

    /**
     * ISO dayOfWeek runs 1 (Monday) to 7, hence the -1 index.
     */
    fun weekday(s: String): String = date(s)?.dayOfWeek?.value?.let { wd[it - 1] } ?: ""

    fun ddmm(s: String): String {
        val parts = s.take(10).split("-")
        // Text that does not split into three dash parts is returned unchanged.
        return if (parts.size == 3) "${parts[2]}.${parts[1]}" else s
    }

    fun shortDay(s: String): String = "${weekday(s)} ${ddmm(s)}"

    fun title(s: String): String =
        date(s)?.format(
            DateTimeFormatter.ofPattern(
                "EEEE, d MMMM", ru
            )
        ) ?: s
}
