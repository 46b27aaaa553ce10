package com.miroren.core.model

import java.time.LocalDateTime

/**
 * Splits shifts into sections:
 *  - today: rest days dated today, and shifts dated today or earlier that are not over yet
 *  - upcoming: shifts dated after today, by shift date
 *  - past: the remaining shifts dated today or earlier that are older, rest days or over, newest first
 */
data class KppSections(val today: List<KppShift>, val upcoming: List<KppShift>, val past: List<KppShift>) {
    companion object {
        fun of(list: List<KppShift>, now: LocalDateTime = LocalDateTime.now()): KppSections {
            // LocalDate.toString gives yyyy-MM-dd; day must use that form so string comparison
            // orders dates.
            val today = now.toLocalDate().toString()
            val todayAll = list.filter {
                // Earlier shifts still running, such as overnight ones, stay in today; earlier
                // rest days go to past.
                if (it.isRestDay == true) it.day == today else it.day <= today && !ShiftLogic.isOver(it, now)
            }
            val upcoming = list.filter { it.day > today }.sortedBy { it.shiftDate }

            // Shifts already placed in today are never repeated in past.
            val activeIds = todayAll.map { it.id }.toSet()
            val past = list.filter {
                it.day <= today && it.id !in activeIds && (it.day < today || it.isRestDay == true || ShiftLogic.isOver(it, now))
            }.sortedByDescending { it.shiftDate }
            return KppSections(todayAll, upcoming, past)
        }
    }
}
