/*
 * Carries one scene's code, title, body forms and summary as a serializable value with every field
 * optional.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding accepts input that lacks any of these keys.
 */
@Serializable
data class LinkedScene(
    val directorComments: String? = null,
    val id: Int? = null,
    val sceneCode: String? = null,
    val title: String? = null,
    val bodyFormatted: String? = null,
    val bodyBlocks: List<ScreenplayBlock>? = null,
    val bodyText: String? = null,
    val summary: String? = null,
)
