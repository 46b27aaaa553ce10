/*
 * Serializable chat title and kind, both optional; missing fields decode to null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatMaxChat(
    val title: String? = null,
    val kind: String? = null,
)
