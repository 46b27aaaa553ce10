/*
 * Serializable wrapper for a GroupChatMessage list, decoded as empty when the field is absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatMessagesResponse(
    val messages: List<GroupChatMessage> = emptyList()
)
