/*
 * Works out shift timing and builds Russian display text for KppShift records. Every time check
 * goes through minutes, which turns clock strings into minutes since midnight. endMoment builds on
 * minutes, isOver on endMoment, and pick on isOver to choose the earliest unfinished working
 * shift. lunchText defaults to Moscow time, and the other time-based methods default to the local
 * clock.
 */
package com.miroren.core.model

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.math.abs

object ShiftLogic {
    val MOSCOW: ZoneId = ZoneId.of("Europe/Moscow")

    fun minutes(t: String?): Int? =
        t?.let {
            // The pattern is anchored only at the start, so "09:30:00" gives 570, "9:05" gives
            // 545, and "25:00" gives null.
            Regex("^(\\d{1,2}):(\\d{2})").find(it.trim())?.let { m ->
                val h = m.groupValues[1].toInt()
                val min = m.groupValues[2].toInt()
                if (h in 0..23 && min in 0..59) h * 60 + min else null
            }
        }

    fun endMoment(s: KppShift, zone: ZoneId = ZoneId.systemDefault()): LocalDateTime? {
        val day = runCatching { LocalDate.parse(s.day) }.getOrNull() ?: return null
        val end = minutes(s.endTime)
        if (end != null) {
            val start = minutes(s.startTime)
            // An end before the start means the shift runs past midnight.
            val e = if (start != null && end < start) end + 1440 else end
            // Example: start 22:00 (1320) and end 02:00 (120) give 1560 minutes, which is 02:00 on
            // the next day.
            return day.atStartOfDay().plusMinutes(e.toLong())
        }
        // When the end time cannot be parsed, the shift lasts until midnight at the end of its
        // day.
        return day.plusDays(1).atStartOfDay()
    }

    fun isOver(s: KppShift, now: LocalDateTime): Boolean =
        endMoment(s)?.let { !now.isBefore(it) } ?: false

    fun pick(schedules: List<KppShift>, now: LocalDateTime = LocalDateTime.now()): Pair<KppShift?, Boolean> {
        val current = schedules
            .filter { it.isRestDay != true && !isOver(it, now) }
            .minByOrNull { it.shiftDate }
        if (current == null) return null to false
        // The flag tells whether the shift's day has begun. It compares ISO date strings, whose
        // text order matches date order.
        return current to (current.day <= now.toLocalDate().toString())
    }

    fun lunchText(s: KppShift, nowMoscow: LocalDateTime = LocalDateTime.now(MOSCOW)): String? {
        val lunch = s.callSheet?.liveLunch ?: return null
        // The lunch date falls back to the shift date, and only its first 10 characters are
        // parsed.
        val date = runCatching { LocalDate.parse((lunch.date ?: s.shiftDate).take(10)) }.getOrNull() ?: return null
        val start = minutes(lunch.start) ?: return null
        val end = minutes(lunch.end) ?: return null
        val startAt = date.atStartOfDay().plusMinutes(start.toLong())
        // An end that is not after the start moves to the next day, so 23:30–00:30 lasts one hour.
        val endAt = date.atStartOfDay().plusMinutes(end.toLong()).let { if (!it.isAfter(startAt)) it.plusDays(1) else it }

        // The checks run in order: a finished lunch gives null, a running lunch gives its end, and
        // a future lunch shows only on the same day.
        if (!nowMoscow.isBefore(endAt)) return null
        if (!nowMoscow.isBefore(startAt)) return "Сейчас обед — до ${lunch.end}"
        if (date == nowMoscow.toLocalDate()) return "Обед сегодня ${lunch.start}–${lunch.end}"
        return null
    }

    fun stage(s: KppShift, now: LocalDateTime = LocalDateTime.now()): String? {
        if (s.day != now.toLocalDate().toString()) return null
        val nowM = now.hour * 60 + now.minute
        fun inside(st: String?, en: String?): Boolean {
            val a = minutes(st) ?: return false
            val b = minutes(en) ?: return false
            // A window with b < a wraps past midnight, so 23:00–01:00 contains 00:30. Equal bounds
            // never match.
            return if (b > a) a <= nowM && nowM < b
            else if (b < a) nowM >= a || nowM < b else false
        }

        // Scenes are checked before breaks, and the first matching entry wins.
        s.shiftScenes?.firstOrNull { inside(it.startTime, it.endTime) }?.let { sc ->
            val label = sc.sceneNumber?.trim()?.takeIf { it.isNotEmpty() }?.let { "сц. $it" } ?: "Съёмка"
            val where = sc.`object` ?: sc.location
            return label + (if (where?.trim()?.isNotEmpty() == true) ", ${where.trim()}" else "")
        }

        s.shiftBreaks?.firstOrNull { inside(it.startTime, it.endTime) }?.let { kb ->
            return when (kb.type) {
                "LUNCH" -> "Обед"
                "TOUCH_UP" -> "Поправки"
                "MAKEUP" -> "Грим и костюм"
                "SETUP" -> "Подготовка"
                "RELOCATION" -> "Перестановка"
                else -> kb.description?.trim()?.takeIf { it.isNotEmpty() } ?: "Перерыв"
            }
        }

        return null
    }

    fun minutesText(m: Int): String {
        // The sign is dropped, so -125 becomes "2 ч 5 мин".
        val x = abs(m)
        if (x < 60) return "$x мин"
        val min = x % 60
        val h = x / 60
        return if (min == 0) "$h ч" else "$h ч $min мин"
    }

    fun takesWord(n: Int): String {
        val m = n % 10
        val mm = n % 100
        // These are Russian plural forms: 1 and 21 give "дубль", 3 gives "дубля", and 11, 12 and
        // 25 give "дублей".
        return when {
            m == 1 && mm != 11 -> "дубль"
            m in 2..4 && (mm !in 12..14) -> "дубля"
            else -> "дублей"
        }
    }
}
