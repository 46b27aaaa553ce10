/*
 * Shared Compose pieces for the expenses screens: a color lookup for approval statuses, a generic
 * label-and-value picker backed by a dropdown, a row that shows one queued offline operation with
 * its retry state, and a searchable dialog for choosing several scenes. Each composable keeps only
 * local UI state, such as the menu-open flag, the search text and the working selection. Results
 * reach the caller only through callbacks. The scene dialog holds its selection privately until
 * the confirm button passes the whole list to onDone, and it never closes itself.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.miroren.core.data.sync.OpAction
import com.miroren.core.data.sync.PendingOperation
import com.miroren.core.model.ExpenseSceneOptions
import com.miroren.core.ui.Cb

/** Theme color for an expense approval status. */
@Composable
fun statusColor(status: String?): Color = when (status) {
    "PENDING" -> Cb.colors.warning
    "PRODUCER_APPROVED" -> Cb.colors.info
    "APPROVED" -> Cb.colors.positive
    "REJECTED" -> Cb.colors.negative
    else -> Cb.colors.textSecondary
}

/**
 * A label + clickable value row that opens a DropdownMenu with the given options.
 */
@Composable
fun <T> PickerRow(
    label: String,
    options: List<Pair<T, String>>,
    selected: T?,
    onSelect: (T) -> Unit,
    tag: String,
    enabled: Boolean = true,
) {
    // Remembered per call site. A tap on the row opens the menu, and either dismissing it or
    // picking an item closes it.
    var expanded by remember { mutableStateOf(false) }
    // If selected is null or matches no option, the first option's label is shown instead, and an
    // empty string if there are no options. For example, with options [(1,"A"),(2,"B")] and
    // selected 3, the row reads "A" even though nothing matching is selected.
    val selectedLabel = options.firstOrNull { it.first == selected }?.second
        ?: options.firstOrNull()?.second.orEmpty()
    // The Box gives the DropdownMenu an anchor, so the menu pops up over this row.
    Box {
        // With enabled false the click is ignored, so the menu cannot open. The value text also
        // switches to the tertiary color.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled) { expanded = true }
                .padding(horizontal = 16.dp, vertical = 14.dp)
                .testTag(tag),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, color = Cb.colors.textPrimary)
            Spacer(Modifier.width(12.dp))
            // weight(1f) hands the leftover width to the value, so a long label is end-aligned and
            // cut to one ellipsized line rather than pushing the label aside.
            Text(
                selectedLabel,
                modifier = Modifier.weight(1f),
                color = if (enabled) Cb.colors.accent else Cb.colors.textTertiary,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each item's test tag ends with the value's string form, and a null value becomes
            // "none"; for tag "cat" that gives "cat-option-none". The menu is closed before
            // onSelect runs.
            options.forEach { (value, text) ->
                DropdownMenuItem(
                    text = { Text(text) },
                    onClick = {
                        expanded = false
                        onSelect(value)
                    },
                    modifier = Modifier.testTag("$tag-option-${value ?: "none"}"),
                )
            }
        }
    }
}

/**
 * One offline operation that has not (yet) synced. A rejected op says the server
 * declined it; a failed op shows the number of attempts and can be dismissed.
 */
@Composable
fun PendingOperationRow(op: PendingOperation, onDismiss: () -> Unit) {
    // Failure is checked first, so a failed operation of any action uses the negative color. A
    // pending DELETE is negative too, and everything else uses the warning color.
    val tint = when {
        op.isFailed -> Cb.colors.negative
        op.action == OpAction.DELETE -> Cb.colors.negative
        else -> Cb.colors.warning
    }
    // This when is used as an expression, so it must cover every OpAction value; adding a new
    // action means giving it an icon here.
    val icon = when (op.action) {
        OpAction.RECEIPT -> Icons.Outlined.Receipt
        OpAction.DELETE -> Icons.Outlined.Delete
        OpAction.UPDATE -> Icons.Outlined.Edit
        OpAction.CREATE -> Icons.Outlined.Sync
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .testTag("pending-op"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 44dp circle filled with the tint at 15% alpha sits behind the icon, which is drawn in
        // the full tint.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(tint.copy(alpha = 0.15f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative; the title text beside it carries the meaning.
            Icon(imageVector = icon, contentDescription = null, tint = tint)
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(op.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Only one status line is shown. Rejection is checked before failure, so an op that is
            // both shows the rejection text. The attempt counter, for example "Попытка
            // 2/MAX_RETRIES", appears only when neither flag is set and retryCount is above zero.
            when {
                op.isRejected ->
                    Text(
                        "Сервер отклонил — повторять не будем",
                        fontSize = 11.sp,
                        color = Cb.colors.negative,
                    )
                op.isFailed ->
                    Text(
                        "Не удалось после ${op.retryCount} попыток",
                        fontSize = 11.sp,
                        color = Cb.colors.negative,
                    )
                op.retryCount > 0 ->
                    Text("Попытка ${op.retryCount}/${PendingOperation.MAX_RETRIES}", fontSize = 11.sp, color = Cb.colors.warning)
            }
            // Any last error is shown as an extra line below the status line, whatever that status
            // is.
            op.lastError?.let { Text(it, fontSize = 11.sp, color = Cb.colors.negative) }
        }
        // The amount appears only when the operation supplies one, drawn in the same tint as the
        // icon.
        op.displayAmount?.let { Text(text = it, color = tint, fontWeight = FontWeight.Bold) }
        // A failed op can be dismissed from the queue.
        if (op.isFailed) {
            // This button depends only on isFailed, so an op that is rejected but not failed has
            // no dismiss button.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Outlined.Close, contentDescription = "Убрать из очереди")
            }
        }
    }
}

/** Dialog for picking the scenes an expense belongs to. */
@Composable
fun ExpenseScenePickerDialog(
    options: ExpenseSceneOptions?,
    error: String?,
    initial: List<String>,
    saving: Boolean = false,
    onDone: (List<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Seeded from initial once. Because remember has no key, later changes to initial do not reset
    // the selection while the dialog stays composed.
    val selected = remember { mutableStateOf(initial) }
    val query = remember { mutableStateOf("") }
    // A null value becomes an empty string, and text is lowercased with ё folded to е, so typing
    // "е" also finds scenes spelled with "ё".
    fun normalizeSceneSearch(value: String?): String =
        value.orEmpty().lowercase().replace('ё', 'е')
    fun isSelected(code: String) = code in selected.value
    fun toggle(code: String) {
        // Removing uses list minus, which drops the first occurrence. Adding appends at the end,
        // so onDone receives codes in initial order followed by newly ticked ones.
        selected.value = if (isSelected(code)) selected.value - code else selected.value + code
    }

    // With no options loaded yet, scenes is empty; the loading branch below handles that case
    // before the emptiness check.
    val scenes = options?.scenes.orEmpty()
    // The query is trimmed after normalizing, so a query of only spaces counts as empty and every
    // scene is listed.
    val normalizedQuery = normalizeSceneSearch(query.value).trim()
    // A scene matches if the query is a substring of its code, title or location, with all three
    // normalized the same way.
    val filtered = if (normalizedQuery.isEmpty()) scenes else scenes.filter {
        normalizeSceneSearch(it.code).contains(normalizedQuery) ||
            normalizeSceneSearch(it.title).contains(normalizedQuery) ||
            normalizeSceneSearch(it.location).contains(normalizedQuery)
    }
    // Selected scenes first, then the rest.
    val ordered = filtered.partition { isSelected(it.code) }.let { it.first + it.second }

    // Turning off the platform default width lets the Surface span the screen minus its 16dp
    // padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("esp"),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The header shows how many scenes are ticked once there are any.
                    Text(
                        if (selected.value.isEmpty()) "Сцены расхода" else "Сцены · ${selected.value.size}",
                        modifier = Modifier.weight(1f),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    IconButton(onClick = onDismiss) { Icon(Icons.Outlined.Close, contentDescription = "Закрыть") }
                }
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    placeholder = { Text("Поиск") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("esp-search"),
                )

                // Priority order: an error message first, then a spinner while options is null,
                // then the empty-project notice, and only then the chips and list.
                when {
                    error != null -> Text(error, color = Color(0xFFB91C1C))
                    options == null -> Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Text("  Загружаю сцены…", color = Cb.colors.textSecondary)
                    }
                    scenes.isEmpty() -> Text("В проекте нет сцен — загрузите сценарий или КПП.", color = Cb.colors.textSecondary)
                    else -> {
                        // Chips for the day's scenes; each chip toggles one scene.
                        if (normalizedQuery.isEmpty() && options.day.isNotEmpty()) {
                            // Day chips appear only when there is no search text. They share the
                            // selection with the list, so tapping a chip also ticks the matching
                            // row.
                            Text("Сцены дня", color = Cb.colors.textSecondary, fontSize = 12.sp)
                            Row(
                                modifier = Modifier.horizontalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // A selected chip is filled with the accent color and white text;
                                // an unselected one gets a 12%-alpha grey pill.
                                options.day.forEach { code ->
                                    val on = isSelected(code)
                                    Text(
                                        text = code,
                                        color = if (on) Color.White else Cb.colors.textPrimary,
                                        fontWeight = FontWeight.SemiBold,
                                        modifier = Modifier
                                            .background(
                                                if (on) Cb.colors.accent
                                                else Cb.colors.textSecondary.copy(alpha = 0.12f),
                                                RoundedCornerShape(50),
                                            )
                                            .clickable { toggle(code) }
                                            .padding(horizontal = 12.dp, vertical = 6.dp)
                                            .testTag("esp-day-$code"),
                                    )
                                }
                            }
                        }
                        // Height is capped at 380dp, so long scene lists scroll inside the dialog
                        // while the buttons stay in view.
                        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 380.dp)) {
                            // Rows are keyed by scene code, and LazyColumn requires those keys to
                            // be unique. Because ordered puts selected scenes first, ticking a row
                            // moves it to the top on the next recomposition.
                            items(ordered.size, key = { ordered[it].code }) { i ->
                                val s = ordered[i]
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { toggle(s.code) }
                                        .padding(vertical = 6.dp)
                                        .testTag("esp-row-${s.code}"),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The row and the checkbox both call toggle, so tapping either
                                    // one flips the same scene.
                                    Checkbox(checked = isSelected(s.code), onCheckedChange = { toggle(s.code) })
                                    // A fixed 56dp column for the code keeps the subtitles aligned
                                    // from row to row.
                                    Text(s.code, modifier = Modifier.width(56.dp), fontWeight = FontWeight.SemiBold)
                                    Text(s.subtitle, color = Cb.colors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                }
                            }
                            // Shown when the search matches no scene.
                            if (ordered.isEmpty()) item { Text("Сцены не найдены", color = Cb.colors.textSecondary) }
                        }
                    }
                }

                // Reset clears only the dialog's local selection. Cancel and the close icon call
                // onDismiss without onDone, so any changes are dropped.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (selected.value.isNotEmpty()) TextButton(onClick = { selected.value = emptyList() }) { Text("Сбросить") }
                    Spacer(modifier = Modifier.weight(1f))
                    TextButton(onClick = onDismiss) { Text("Отмена") }
                    // The button passes the current selection to onDone. While saving it is
                    // disabled and shows the saving text, and the caller is the one who closes the
                    // dialog.
                    Button(
                        onClick = { onDone(selected.value) },
                        enabled = !saving,
                        modifier = Modifier.testTag("esp-save"),
                    ) { Text(if (saving) "Сохраняю…" else "Готово") }
                }
            }
        }
    }
}
