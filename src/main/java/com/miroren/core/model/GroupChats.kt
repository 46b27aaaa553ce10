/*
 * Turns an ISO-8601 instant into a short label relative to now, using the system time zone for day
 * boundaries.
 */
package com.miroren.core.model

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object GroupChats {
    private val hm = DateTimeFormatter.ofPattern("HH:mm")
    private val dm = DateTimeFormatter.ofPattern("dd.MM")
    fun relativeTime(iso: String?): String {
        // Null or unparseable input returns an empty string instead of throwing.
        val inst = iso?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: return ""
        val diff = Duration.between(inst, Instant.now())
        val zdt = inst.atZone(ZoneId.systemDefault())
        val dday = zdt.toLocalDate()
        // Branches are checked in order, so 90 minutes ago today shows HH:mm, and a future instant
        // has negative minutes and takes the first branch.
        return when {
            diff.toMinutes() < 1 -> "сейчас"
            diff.toMinutes() < 60 -> "${diff.toMinutes()} мин"
            dday == LocalDate.now() -> zdt.format(hm)
            dday == LocalDate.now().minusDays(1) -> "вчера"
            else -> dday.format(dm)
        }
    }
}
