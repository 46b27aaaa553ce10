/*
 * Serializable wrapper for one GroupChatMessage, decoded as null when the field is absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatMessageResponse(
    val message: GroupChatMessage? = null
)
