/*
 * Inbox page of notification items and unread count; missing fields default to empty/zero.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class InboxResponse(
    val items: List<InboxItem> = emptyList(),
    @Serializable(FlexibleIntSerializer::class) val unreadCount: Int = 0,
)
