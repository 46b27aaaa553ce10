/*
 * Renders the notification inbox from the view model's flows (items, unread count, the ids of
 * items with an action in progress, and one-off messages) and sends user intents back to it.
 * InboxScreen owns the screen-level state: the refresh spinner flag, the action waiting for text
 * input, and the snackbar host. Each row is drawn by InboxRow, which hands its buttons to
 * ActionButtons. An action that needs text is held in pending until ActionInputDialog confirms it,
 * and only then does it reach viewModel.perform. The relative helper turns each item's ISO-8601
 * timestamp into a short Russian age label.
 */
package com.miroren.feature.requests

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.rememberCoroutineScope
import com.miroren.core.model.InboxAction
import com.miroren.core.model.InboxItem
import com.miroren.core.model.InboxTarget
import com.miroren.core.ui.Cb
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.launch

/**
 * ЕДИНЫЙ ИНБОКС: список событий — одобрения, авансы, переработки,
 * заявки. Нажатие на пункт открывает его InboxTarget.
 * Pull-to-refresh работает и при пустом списке.
 */
@Composable
fun InboxScreen(
    onBack: () -> Unit,
    onOpen: (InboxTarget) -> Unit,
    viewModel: InboxViewModel = hiltViewModel(),
) {
    // Collection is lifecycle-aware, so these values stop updating while the screen is not at
    // least started and catch up when it resumes.
    val items by viewModel.items.collectAsStateWithLifecycle()
    val unread by viewModel.unread.collectAsStateWithLifecycle()
    // busy is checked per row with contains(item.id), so it holds the ids of items whose action is
    // still running.
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }
    // Holds the item together with the action that opened the input dialog; null means no dialog
    // is shown.
    var pending by remember { mutableStateOf<Pair<InboxItem, InboxAction>?>(null) }
    val snack = remember { SnackbarHostState() }

    // Runs once each time the screen enters composition, so the list is reloaded on every visit.
    LaunchedEffect(Unit) { viewModel.refresh() }
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed, so messages arriving in quick
        // succession are shown one after another rather than replacing each other.
        viewModel.messages.collect { snack.showSnackbar(it) }
    }

    // Автоскролл наверх ТОЛЬКО если юзер уже находится сверху и сменился
    // первый пункт. Когда юзер прокрутил вниз, читая старые уведомления —
    // список стоит.
    val listState = rememberLazyListState()
    // Only the first item's id is tracked, so reordering or updating items further down does not
    // trigger the scroll effect.
    val firstId = items.firstOrNull()?.id
    LaunchedEffect(firstId) {
        // Rows are keyed by id, so after an insertion at the top the list keeps the previously
        // first row in view, and it moves to index 1. Allowing index 0 or 1 therefore still counts
        // as "at the top" and brings the new item into view. The effect also runs on first
        // composition, which is harmless at index 0.
        if (listState.firstVisibleItemIndex <= 1) listState.scrollToItem(0)
    }

    // Screen receives the title, the back handler, a trailing actions slot and a content lambda,
    // whose modifier is applied to the refresh box.
    Screen(
        "Уведомления",
        onBack,
        {
            // The read-all button only appears while the unread count is positive, so it vanishes
            // after markAll once the count reaches zero.
            if (unread > 0) {
                TextButton(
                    onClick = { viewModel.markAll() },
                    modifier = Modifier.testTag("inbox-read-all"),
                ) { Text("Прочитать все") }
            }
        },
    ) { mod ->
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = {
                scope.launch {
                    // The finally block clears the spinner even if refresh throws or the coroutine
                    // is cancelled, so the indicator cannot stay stuck on.
                    refreshing = true
                    try { viewModel.refresh() } finally { refreshing = false }
                }
            },
            modifier = mod.fillMaxSize(),
        ) {
            if (items.isEmpty()) {
                // The empty state sits in a one-item LazyColumn so the pull gesture reaches the
                // refresh box as nested scroll.
                LazyColumn(Modifier.fillMaxSize()) {
                    item {
                        // fillParentMaxSize makes the single item as tall as the viewport, which
                        // lets the centred arrangement place the message in the middle of the
                        // screen.
                        Column(
                            Modifier.fillParentMaxSize().padding(32.dp).testTag("inbox-empty"),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(Icons.Outlined.NotificationsOff, null,
                                Modifier.size(40.dp), tint = Cb.colors.textSecondary)
                            Text("Уведомлений нет", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                            Text(
                                "Здесь появятся события: одобрения, авансы, переработки, заявки.",
                                fontSize = 13.sp, color = Cb.colors.textSecondary,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            } else {
                // Only this branch uses listState. In the empty state the scroll effect above has
                // no list attached, and it acts again once items appear.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().testTag("inbox-list"),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                ) {
                    // Ids must be unique within the list, because LazyColumn rejects duplicate
                    // keys. The same ids also scope the busy state and the test tags.
                    items(items, key = { it.id }) { item ->
                        InboxRow(
                            item = item,
                            busy = busy.contains(item.id),
                            // An action without input has no dialog, so it is performed at once.
                            onAction = { action ->
                                if (action.input == null) viewModel.perform(item, action, null) else pending = item to action
                            },
                            // open() marks the item read and drops targets the role may not open.
                            onClick = { scope.launch { viewModel.open(item)?.let(onOpen) } },
                        )
                    }
                }
            }
            // Placed inside the refresh box after both branches, so snackbars overlay the bottom
            // of either the list or the empty state.
            SnackbarHost(snack, Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp))
        }
    }

    // Destructuring the pair keeps item and action fixed for this dialog. On confirm, pending is
    // cleared before perform so the dialog closes at once.
    pending?.let { (item, action) ->
        ActionInputDialog(
            action,
            onDismiss = { pending = null },
            onConfirm = { text ->
                pending = null
                viewModel.perform(item, action, text)
            },
        )
    }
}

@Composable
private fun InboxRow(
    item: InboxItem,
    busy: Boolean,
    onAction: (InboxAction) -> Unit,
    onClick: () -> Unit,
) {
    // Unread rows get a faint 6% accent tint; read rows have no background.
    val bg = if (item.isUnread) Cb.colors.accent.copy(alpha = 0.06f) else Color.Transparent
    Row(
        Modifier.fillMaxWidth()
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .testTag("inbox-item-${item.id}"),
        verticalAlignment = Alignment.Top,
    ) {
        // The dot is always 8dp wide, transparent when read, so titles line up whether or not an
        // item is unread. The unread test tag exists only when the dot is visible.
        Spacer(
            Modifier.padding(top = 6.dp).size(8.dp)
                .background(
                    if (item.isUnread) Cb.colors.accent else Color.Transparent,
                    CircleShape,
                )
                .then(if (item.isUnread) Modifier.testTag("inbox-unread-${item.id}") else Modifier),
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                item.displayTitle, fontSize = 14.sp,
                fontWeight = if (item.isUnread) FontWeight.SemiBold else FontWeight.Normal,
            )
            // A non-blank resolved text replaces both the body and the action buttons, so a
            // handled item can no longer be acted on from here.
            val resolved = item.resolvedText
            if (!resolved.isNullOrBlank()) {
                // Решено — крохотная приглушённая строка БЕЗ кнопок, тело прячем.
                Text(
                    resolved.replace("*", ""),
                    fontSize = 12.sp, color = Cb.colors.textSecondary,
                    modifier = Modifier.testTag("inbox-resolved-${item.id}"),
                )
            } else {
                // Every asterisk is removed before display, and the body is clipped to three
                // lines.
                item.displayBody?.let { body ->
                    Text(body.replace("*", ""), fontSize = 13.sp,
                        color = Cb.colors.textSecondary, maxLines = 3)
                }
                if (item.actions.isNotEmpty()) {
                    // Rows with an empty action list show no button row at all.
                    ActionButtons(item, busy, onAction)
                }
            }
            // The age label is computed during composition, so it refreshes only when the row
            // recomposes, not on a timer.
            Text(relative(item.createdAt), fontSize = 11.sp,
                color = Cb.colors.textSecondary)
        }
    }
}

/**
 * Кнопки действий в строке уведомления. primary — заливка accent,
 * destructive — outline цветом negative, остальные — обычный outline.
 * При busy кнопки выключены, а рядом крутится спиннер.
 */
@Composable
private fun ActionButtons(
    item: InboxItem,
    busy: Boolean,
    onAction: (InboxAction) -> Unit,
) {
    // One height and padding are shared by all three button styles so they stay the same size
    // within the flow row.
    val btnHeight = 34.dp
    val pad = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
    FlowRow(
        Modifier.padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        for (action in item.actions) {
            // The tag joins the item id and the action key, so it is unique per button as long as
            // keys are unique within an item.
            val buttonModifier = Modifier.height(btnHeight).testTag("inbox-action-${item.id}-${action.key}")
            // Styles are matched as plain strings: any value other than "primary" or "destructive"
            // falls through to the plain outlined button.
            when (action.style) {
                "primary" -> Button(
                    onClick = { onAction(action) },
                    enabled = !busy,
                    modifier = buttonModifier,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Cb.colors.accent,
                        contentColor = Color.White,
                    ),
                    contentPadding = pad,
                ) { Text(action.label, fontSize = 13.sp) }
                "destructive" -> OutlinedButton(
                    onClick = { onAction(action) },
                    enabled = !busy,
                    modifier = buttonModifier,
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = Cb.colors.negative,
                    ),
                    border = BorderStroke(1.dp, Cb.colors.negative.copy(alpha = if (busy) 0.4f else 1f)),
                    contentPadding = pad,
                ) { Text(action.label, fontSize = 13.sp) }
                else -> OutlinedButton( // default
                    onClick = { onAction(action) },
                    enabled = !busy,
                    modifier = buttonModifier,
                    contentPadding = pad,
                ) { Text(action.label, fontSize = 13.sp) }
            }
        }
        // The spinner sits after the last button in the flow and may wrap onto its own line when
        // the row is full.
        if (busy) {
            CircularProgressIndicator(
                Modifier.align(Alignment.CenterVertically)
                    .size(20.dp)
                    .testTag("inbox-action-busy-${item.id}"),
                strokeWidth = 2.dp,
            )
        }
    }
}

/**
 * Диалог для действия с input; без input ничего не показывает.
 * "OK" активна только при непустом вводе (если input.required),
 * "Отмена" закрывает диалог.
 */
@Composable
private fun ActionInputDialog(
    action: InboxAction,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Returns before any state is created when the action has no input. InboxScreen only opens the
    // dialog for actions with input, so this is a guard.
    val input = action.input ?: return
    // The text starts empty each time the dialog enters composition, because clearing pending
    // removes it from composition.
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(action.label) },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                label = { Text(input.label) },
                modifier = Modifier.fillMaxWidth().testTag("inbox-action-input"),
                minLines = 2,
            )
        },
        confirmButton = {
            val enabled = !input.required || text.isNotBlank()
            TextButton(
                onClick = { onConfirm(text) },
                enabled = enabled,
                modifier = Modifier.testTag("inbox-action-confirm"),
            ) {
                // The confirm label takes the negative colour for destructive actions, matching
                // their outlined buttons in the row.
                Text("OK", color = if (action.style == "destructive")
                    Cb.colors.negative else Cb.colors.accent)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
    )
}

/**
 * An unparseable timestamp yields an empty string instead of an exception, so the row shows a
 * blank age line.
 */
private fun relative(iso: String): String {
    val instant = runCatching { Instant.parse(iso) }.getOrNull() ?: return ""
    // Both the minute and hour conversions truncate, so 59 minutes 50 seconds reads "59 мин назад"
    // and 90 minutes reads "1 ч назад".
    val d = Duration.between(instant, Instant.now())
    return when {
        // A timestamp in the future gives a negative duration, which is below one minute and so
        // also reads "только что".
        d.toMinutes() < 1 -> "только что"
        d.toMinutes() < 60 -> "${d.toMinutes()} мин назад"
        // At 24 hours and beyond the label switches to whole days, so 30 hours reads "1 дн назад".
        d.toHours() < 24 -> "${d.toHours()} ч назад"
        else -> "${d.toDays()} дн назад"
    }
}
