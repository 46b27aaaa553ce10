/*
 * Serializable chat topic whose thread id is read through FlexibleIntSerializer.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatTopic(
    @Serializable(with = FlexibleIntSerializer::class) val threadId: Int,
    val name: String? = null,
) {
    /**
     * A null or blank name falls back to a label built from threadId.
     */
    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: "Тема #$threadId"
}
