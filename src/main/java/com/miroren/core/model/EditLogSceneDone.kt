package com.miroren.core.model

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; missing strings default to empty, and clientId and pending
 * default to null.
 */
@Serializable
data class EditLogSceneDone(
    val id: Int,
    val date: String = "",
    val sceneCode: String = "",
    /** ISO timestamp when marked done. */
    val doneAt: String = "",
    val clientId: String? = null,
    val pending: Boolean? = null,
) {
    /** "19:10" style time of doneAt, or "" when it can't be formatted. */
    val timeText: String get() = EditLogTime.hhmm(doneAt) ?: ""

    /** Epoch ms of doneAt. Falls back to 0 when doneAt is empty/invalid. */
    val epochMs: Long
        get() = runCatching { Instant.parse(doneAt).toEpochMilli() }.getOrDefault(0L)
}
