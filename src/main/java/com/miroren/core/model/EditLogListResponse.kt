/*
 * Deserializable holder for edit-log entries (empty if missing) and optional scene-done records
 * (null if missing).
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class EditLogListResponse(
    val entries: List<EditLogEntry> = emptyList(),
    val sceneDone: List<EditLogSceneDone>? = null
)
