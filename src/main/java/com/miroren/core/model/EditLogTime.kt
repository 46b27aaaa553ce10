/*
 * Formats ISO-8601 instants as local-zone hour:minute text, and produces the current instant as an
 * ISO string.
 */
package com.miroren.core.model

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object EditLogTime {
    private val hm = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Null or unparseable input yields null instead of throwing.
     */
    fun hhmm(iso: String?): String? {
        if (iso == null) return null
        return try {
            Instant.parse(iso).atZone(ZoneId.systemDefault()).format(hm)
        } catch (_: Throwable) {
            null
        }
    }

    fun nowIso(): String = Instant.now().toString()
}
