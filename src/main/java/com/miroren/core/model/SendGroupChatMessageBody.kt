/*
 * Serializable request body holding message text and an optional thread id.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SendGroupChatMessageBody(
    val text: String,
    val threadId: Int? = null,
)
