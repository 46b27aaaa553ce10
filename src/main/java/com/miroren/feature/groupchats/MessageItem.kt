/*
 * Draws the message at the given index as a bubble and marks it as mine when the sender is the
 * current user.
 */
package com.miroren.feature.groupchats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.miroren.core.model.GroupChatMessage

@Composable
internal fun LazyItemScope.MessageItem(
    messages: List<GroupChatMessage>,
    index: Int,
    viewModel: GroupChatViewModel,
) {
    val message = messages[index]
    // If myId is null, no message counts as mine, even one whose userId is also null.
    val mine = viewModel.myId != null && message.userId == viewModel.myId
    Bubble(message, mine)
}
