/*
 * Serializable group-chat model whose id, projectId and unreadCount are decoded by flexible int
 * serializers, plus display labels recomputed on every read.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Групповой чат.
 */
@Serializable
data class GroupChat(
    @Serializable(FlexibleIntSerializer::class) val id: Int,
    val title: String? = null,
    @Serializable(FlexibleIntOrNullSerializer::class) val projectId: Int? = null,
    val projectName: String? = null,
    val purpose: String? = null,
    val bridgedToMax: Boolean? = null,
    val lastMessage: GroupChatMessage? = null,
    val topics: List<GroupChatTopic>? = null,
    @Serializable(FlexibleIntSerializer::class) val unreadCount: Int = 0,
    val platform: String? = null,
    val maxChats: List<GroupChatMaxChat>? = null,
) {
    /**
     * ifBlank maps a whitespace-only title to null so the fallback applies, e.g. id 7 with title "
     * " gives "Группа #7".
     */
    val displayTitle: String
        get() = title?.ifBlank { null } ?: "Группа #$id"

    /** Подпись первого MAX-чата: «личные» для DM-связки, иначе его title или «группа». */
    val maxLabel: String?
        get() {
            // A null or empty maxChats list yields null.
            val first = maxChats?.firstOrNull() ?: return null
            return if (first.kind == "dm") "личные" else first.title?.ifBlank { null } ?: "группа"
        }
}
