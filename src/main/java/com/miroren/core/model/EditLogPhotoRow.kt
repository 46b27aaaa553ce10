package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * One Photo row of the editing log.
 */
@Serializable
data class EditLogPhotoRow(
    val sceneCode: String = "",
    val shot: String = "",
    @Serializable(with = FlexibleIntSerializer::class)
    val take: Int = 1,
    val fileNumber: String? = null,
    val chrono: String? = null,
    val mark: String? = null,
    val comment: String? = null,
    val unsure: List<String>? = null,
)
