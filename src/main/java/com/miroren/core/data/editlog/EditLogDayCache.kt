package com.miroren.core.data.editlog

import com.miroren.core.model.EditLogDay
import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogSceneDone
import kotlinx.serialization.Serializable

/**
 * A cached snapshot of one edit-log day: its entries, the day itself, the suggestions, and the
 * per-scene progress.
 */
@Serializable
data class EditLogDayCache(
    val entries: List<EditLogEntry> = emptyList(),
    val day: EditLogDay? = null,
    val suggestions: List<String> = emptyList(),
    val done: List<EditLogSceneDone> = emptyList(),
)
