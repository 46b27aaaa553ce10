/*
 * Models a serializable group chat message with lenient integer fields, and derives display text
 * for its author and a preview line.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatMessage(
    @Serializable(with = FlexibleIntSerializer::class)
    val id: Int,
    val source: String? = null,
    val authorName: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val userId: Int? = null,
    val text: String? = null,
    val media: String? = null,
    val createdAt: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val threadId: Int? = null,
    val topic: String? = null,
) {
    /**
     * Null or blank names fall back to a fixed placeholder name.
     */
    val author: String
        get() = authorName?.takeIf { it.isNotBlank() } ?: "Без имени"

    val preview: String
        get() {
            // Blank text falls back to media, so a media-only message previews as "author: media";
            // with neither, only the author is shown.
            val content = text?.takeIf { it.isNotBlank() } ?: media.orEmpty()
            return if (content.isBlank()) author else "$author: $content"
        }
}
