/*
 * Serializable status holding a state (defaulting to "pending"), rows and optional notes.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class EditLogPhotoStatus(
    val state: String = "pending",
    val rows: List<EditLogPhotoRow> = emptyList(),
    val notes: String? = null,
)
