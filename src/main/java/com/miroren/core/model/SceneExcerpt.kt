/*
 * Serializable data model for a titled excerpt of scenes, with a scene count and optional missing
 * codes.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key; missingSceneCodes
 * stays null when absent.
 */
@Serializable
data class SceneExcerpt(
    val title: String = "",
    @Serializable(with = FlexibleIntSerializer::class)
    val totalScenes: Int = 0,
    val scenes: List<ExcerptScene> = emptyList(),
    val missingSceneCodes: List<String>? = null
)
