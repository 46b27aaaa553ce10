package com.miroren.core.data.sync

import com.miroren.core.model.EditLogDraft
import kotlinx.serialization.Serializable

/**
 * Serialized payload of an edit log entry: the captured draft, the optional entry id and the
 * time it was recorded (defaults to now).
 */
@Serializable
data class EditLogPayload(
    val draft: EditLogDraft,
    val entryId: Int? = null,
    val at: Long = System.currentTimeMillis(),
)
