/*
 * Serializable group chat summary with id, title and latest message; missing fields decode to
 * null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatLatest(
    @Serializable(with = FlexibleIntOrNullSerializer::class) val chatId: Int? = null,
    val title: String? = null,
    val message: GroupChatMessage? = null,
)
