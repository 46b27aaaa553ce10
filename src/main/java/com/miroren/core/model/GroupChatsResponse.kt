/*
 * Serializable chat-list payload where every field has a default, and unreadTotal is read through
 * FlexibleIntSerializer.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatsResponse(
    val chats: List<GroupChat> = emptyList(),
    @Serializable(with = FlexibleIntSerializer::class)
    val unreadTotal: Int = 0,
    val latest: GroupChatLatest? = null,
)
