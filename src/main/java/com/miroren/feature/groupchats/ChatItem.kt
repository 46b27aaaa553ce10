/*
 * Renders the group chat at the given index as a row followed by a divider inset 72 dp from the
 * start. Clicking the row calls onOpen with that chat's id and display title.
 */
package com.miroren.feature.groupchats

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.miroren.core.model.GroupChat
import com.miroren.core.ui.Cb

@Composable
internal fun LazyItemScope.ChatItem(
    chats: List<GroupChat>,
    index: Int,
    onOpen: (Int, String) -> Unit,
) {
    // An index outside the bounds of chats throws here, before anything is drawn.
    val chat = chats[index]
    // Stable click lambda per row.
    val onClick = remember(onOpen, chat) { { onOpen(chat.id, chat.displayTitle) } }
    ChatRow(chat, onClick)
    HorizontalDivider(
        modifier = Modifier.padding(start = 72.dp),
        color = Cb.colors.border,
    )
}
