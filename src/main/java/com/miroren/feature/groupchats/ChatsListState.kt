package com.miroren.feature.groupchats

import com.miroren.core.model.GroupChat

/** State for the group chats list screen. */
data class ChatsListState(
    val loading: Boolean = true,
    val error: String? = null,
    val chats: List<GroupChat> = emptyList(),
    val projectName: String? = null,
)
