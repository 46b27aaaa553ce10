/*
 * A serializable timesheet row holding a date, shift times, optional measures, a status and an
 * approval, with getters that turn these into display text. The getters keep the first ten
 * characters of the date, shorten the shift times to zero-padded hours and minutes through hhmm,
 * and list each positive measure as a labeled string, formatting minute values with mins.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Позиция табеля с именами проекта/сотрудника и согласованием.
 */
@Serializable
data class TimesheetEntry(
    val id: Int,
    val userId: Int = 0,
    val projectId: Int = 0,
    val date: String = "",
    val shiftStart: String? = null,
    val shiftEnd: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val overtimeMinutes: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val breakMinutes: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val currentLunchMinutes: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val lateLunchMinutes: Int? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val overmileageKm: Double? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val mealCount: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val deliveryCityCount: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val deliveryMkadCount: Int? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val amount: Double? = null,
    val comment: String? = null,
    val status: String = "PENDING",
    val rejectionReason: String? = null,
    val projectName: String? = null,
    val userName: String? = null,
    val filedByGroupHead: Boolean? = null,
    val filedByName: String? = null,
    val approval: TimesheetApproval? = null,
) {
    /** Дата как YYYY-MM-DD (ISO-префикс). */
    val day: String get() = date.take(10)

    /** "HH:mm" из shiftStart / shiftEnd. */
    val start: String? get() = hhmm(shiftStart)
    /**
     * Same parsing as start, so this is null when shiftEnd is missing, blank or has no leading
     * hours and minutes.
     */
    val end: String? get() = hhmm(shiftEnd)

    /** Только ненулевые фактические показатели, уже как читаемые строки. */
    val summaryParts: List<String>
        get() = buildList {
            // A measure is added only when it is non-null and above zero, always in this fixed
            // order, so zero or negative values never show.
            overtimeMinutes?.takeIf { it > 0 }?.let { add("Переработка: ${mins(it)}") }
            breakMinutes?.takeIf { it > 0 }?.let { add("Недосып: ${mins(it)}") }
            currentLunchMinutes?.takeIf { it > 0 }?.let { add("Тек. обед: ${mins(it)}") }
            lateLunchMinutes?.takeIf { it > 0 }?.let { add("Позд. обед: ${mins(it)}") }
            // toInt drops the fraction, so 12.7 km is shown as 12 км.
            overmileageKm?.takeIf { it > 0 }?.let { add("Перепробег: ${it.toInt()} км") }
            mealCount?.takeIf { it > 0 }?.let { add("Питание: $it шт.") }
            deliveryCityCount?.takeIf { it > 0 }?.let { add("Доставка в городе: $it рейс(ов)") }
            deliveryMkadCount?.takeIf { it > 0 }?.let { add("Доставка за МКАД: $it рейс(ов)") }
        }

    companion object {
        /**
         * Example: 135 gives h=2 and min=15, so "2 ч 15 мин"; 120 gives "2 ч"; 45 and 0 give "45
         * мин" and "0 мин".
         */
        fun mins(m: Int): String {
            val h = m / 60
            val min = m % 60
            return when {
                h > 0 && min > 0 -> "$h ч $min мин"
                h > 0 -> "$h ч"
                else -> "$min мин"
            }
        }

        fun hhmm(raw: String?): String? {
            // A null, empty or whitespace-only value returns null at once.
            val s = (raw ?: return null).trim().ifEmpty { return null }
            // For a date-time value only the text after 'T' is kept, so the time is read from
            // there.
            val t = if (s.contains('T')) s.substringAfter('T') else s
            // The pattern is anchored at the start and allows one- or two-digit hours; seconds and
            // anything after them are ignored.
            val m = Regex("""^(\d{1,2}):(\d{2})""").find(t) ?: return null
            // The hour is padded to two digits, so "9:05:00" becomes "09:05".
            return "%02d:%s".format(m.groupValues[1].toInt(), m.groupValues[2])
        }
    }
}
