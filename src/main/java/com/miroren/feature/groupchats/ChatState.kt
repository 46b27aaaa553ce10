/*
 * Holds one group chat screen's state: loaded messages with paging flags, the draft and its send
 * status, and topics with the selected thread.
 */
package com.miroren.feature.groupchats

import com.miroren.core.model.GroupChatMessage
import com.miroren.core.model.GroupChatTopic

data class ChatState(
    val loading: Boolean = true,
    val error: String? = null,
    val messages: List<GroupChatMessage> = emptyList(),
    val loadingOlder: Boolean = false,
    val hasOlder: Boolean = false,
    val draft: String = "",
    val sending: Boolean = false,
    val sendError: String? = null,
    val topics: List<GroupChatTopic> = emptyList(),
    val threadId: Int? = null,
    val bridge: String = "Telegram",
) {
    /**
     * Sending is allowed only when no send is in flight and the draft is not whitespace-only, so a
     * draft of "  " disables it.
     */
    val canSend get() = !sending && draft.isNotBlank()
}
