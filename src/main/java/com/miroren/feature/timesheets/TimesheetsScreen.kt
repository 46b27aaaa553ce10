/*
 * Renders the overtime tab from one state object of TimesheetsViewModel, plus its online flag and
 * two lists of queued sync operations, and sends user actions either to the view model or to the
 * navigation callbacks. The segment held in that state picks the totals line, the rows of the lazy
 * list and which add action and permission apply. One-shot results, a toast message and exported
 * spreadsheet bytes, are handled in effects that then call toastShown or exported, so the view
 * model can clear them. The reject and delete dialogs exist only while the state holds a matching
 * target, and their fields and buttons route through small action objects built with the view
 * model.
 */
package com.miroren.feature.timesheets

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.data.sync.PendingOperation
import com.miroren.core.model.ActorShift
import com.miroren.core.model.Money
import com.miroren.core.model.TimesheetEntry
import com.miroren.core.model.TimesheetStatus
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbSectionHeader
import com.miroren.core.ui.shareFile
import java.io.File

/**
 * Вкладка «Переработки»: сегменты «Сменщики» / «Километраж» / «Актёры», итоги,
 * подтверждение и отклонение смен, удаление смен актёров, выгрузка своих переработок.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimesheetsScreen(
    onAdd: () -> Unit,
    onEdit: (Int) -> Unit,
    onAddActorShift: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TimesheetsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // changes made in the background appear when the screen returns.
    val s by viewModel.state.collectAsStateWithLifecycle()
    val online by viewModel.isOnline.collectAsStateWithLifecycle()
    val pendingShiftOps by viewModel.pendingShiftOps.collectAsStateWithLifecycle()
    val pendingActorOps by viewModel.pendingActorOps.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Сообщение о результате действия показывается один раз.
    LaunchedEffect(s.toast) {
        // The effect restarts only when the message value changes, so toastShown must let the view
        // model reset it; if the same text stayed in state, a repeat of it would show no second
        // toast.
        s.toast?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.toastShown()
        }
    }
    // Выгрузка: байты пишутся в файл и отдаются системному «Поделиться», как другие выгрузки.
    LaunchedEffect(s.exportBytes) {
        // Each export writes to the same file name in the cache's exports folder, overwriting the
        // last one; mkdirs does nothing harmful when the folder already exists.
        s.exportBytes?.let { bytes ->
            val dir = File(context.cacheDir, "exports").apply { mkdirs() }
            val file = File(dir, "Мои переработки.xlsx").apply { writeBytes(bytes) }
            shareFile(context, file, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            // Reporting completion lets the view model drop the bytes, so a later export with new
            // bytes changes the key and runs this block again.
            viewModel.exported()
        }
    }

    Box(modifier = modifier.fillMaxSize().testTag("timesheets")) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The banner shows only while isOnline is false, and it pushes the segments and list
            // down rather than covering them.
            if (!online) {
                Text(
                    "Нет подключения. Данные будут синхронизированы автоматически",
                    modifier = Modifier.fillMaxWidth().background(Cb.colors.warning)
                        .padding(horizontal = 16.dp, vertical = 6.dp).testTag("ts-offline"),
                    color = Color.White,
                    fontSize = 12.sp,
                )
            }

            SingleChoiceSegmentedButtonRow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                // One button is drawn per enum entry, in declaration order. itemShape gets the
                // index and the count, so only the outer buttons get rounded outer corners: with
                // the three entries, index 0 is rounded on the left and index 2 on the right.
                OvertimeSegment.entries.forEachIndexed { i, seg ->
                    SegmentedButton(
                        selected = s.segment == seg,
                        onClick = { viewModel.selectSegment(seg) },
                        shape = SegmentedButtonDefaults.itemShape(i, OvertimeSegment.entries.size),
                        modifier = Modifier.testTag("ts-seg-${seg.name}"),
                    ) { Text(seg.title, maxLines = 1) }
                }
            }

            // Итоги выбранного сегмента и выгрузка своих переработок.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The when is used as a value and has no else, so it must cover all three
                // segments. The mileage line counts a missing overmileageKm as zero and cuts the
                // sum to whole kilometres: 12.6, null and 3.9 sum to 16.5 and show as 16 км.
                val total = when (s.segment) {
                    OvertimeSegment.SHIFTS -> "Смены: ${Money.format(s.shiftTotal, true)} · переработка: ${Money.format(s.overtimeTotal, true)}"
                    OvertimeSegment.MILEAGE -> "Перепробег: ${s.mileageEntries.sumOf { it.overmileageKm ?: 0.0 }.toInt()} км"
                    OvertimeSegment.ACTORS -> "Актёры: ${Money.format(s.actorShiftsTotal, true)} · переработка: ${Money.format(s.actorOvertimeTotal, true)}"
                }
                Text(
                    total,
                    modifier = Modifier.weight(1f).testTag("ts-total"),
                    color = Cb.colors.textSecondary,
                    fontSize = 13.sp,
                )
                // While exporting is true, the button is disabled and shows a small spinner in
                // place of the share icon, so a second export cannot start from here until the
                // flag clears.
                IconButton(
                    onClick = { viewModel.exportMine() },
                    enabled = !s.exporting,
                    modifier = Modifier.testTag("ts-export"),
                ) {
                    if (s.exporting) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    else Icon(Icons.Outlined.Share, contentDescription = "Выгрузить мои переработки", tint = Cb.colors.accent)
                }
            }
            CbDivider()

            // Pulling down calls refresh. The indicator follows s.refreshing, so the spinner stops
            // only when the view model clears that flag.
            PullToRefreshBox(
                isRefreshing = s.refreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                LazyColumn(modifier = Modifier.fillMaxSize().testTag("ts-list")) {
                    // An error is added as the first row, above the segment content; it does not
                    // replace the list.
                    s.error?.let { e ->
                        item { Text(e, Modifier.padding(16.dp).testTag("ts-error"), color = Cb.colors.negative, fontSize = 13.sp) }
                    }
                    when (s.segment) {
                        OvertimeSegment.SHIFTS -> {
                            // Queued operations are added before any entries, so they stay at the
                            // top of the shift list.
                            pendingOps(pendingShiftOps, viewModel)
                            val pendingEntries = s.pendingEntries
                            // Entry ids are the keys, and they must be unique across
                            // pendingEntries and otherEntries together, because Compose rejects a
                            // duplicate key in one lazy list. Each row is built by a
                            // FirstItemsContent given the list, the view model, the state and a
                            // callback that passes the entry id to onEdit.
                            items(pendingEntries.size, key = { pendingEntries[it].id }) { i ->
                                with(FirstItemsContent(pendingEntries, viewModel, s) { e -> onEdit(e.id) }) { invoke(i) }
                            }
                            val otherEntries = s.otherEntries
                            // The История header is added only when there is at least one other
                            // entry.
                            if (otherEntries.isNotEmpty()) {
                                item { CbSectionHeader("История") }
                                items(otherEntries.size, key = { otherEntries[it].id }) { i ->
                                    with(SecondItemsContent(otherEntries)) { invoke(i) }
                                }
                            }
                            // The empty message needs three things: no entries, an empty queue and
                            // loading finished. A shift that is only queued therefore shows in the
                            // queue instead of under "Нет смен", and nothing flashes as empty
                            // during the first load.
                            if (s.entries.isEmpty() && pendingShiftOps.isEmpty() && !s.isLoading) {
                                item { Empty("Нет смен", "Нажмите + чтобы внести смену", null) }
                            }
                        }
                        OvertimeSegment.MILEAGE -> {
                            val mileage = s.mileageEntries
                            // This empty check looks only at the list; unlike the shifts segment,
                            // it does not consult isLoading.
                            if (mileage.isEmpty()) item { Empty("Нет записей с перепробегом", "", null) }
                            items(mileage.size, key = { mileage[it].id }) { i ->
                                with(SecondItemsContent(mileage)) { invoke(i) }
                            }
                        }
                        OvertimeSegment.ACTORS -> {
                            pendingOps(pendingActorOps, viewModel)
                            // The shifts are sorted again on each recomposition, so the order on
                            // screen does not depend on the order the view model keeps them in.
                            val shifts = s.actorShifts.sortedWith(ActorShiftDateComparator<ActorShift>())
                            if (shifts.isEmpty() && pendingActorOps.isEmpty()) {
                                item { Empty("Нет смен актёров", "", null) }
                            }
                            items(shifts.size, key = { shifts[it].id }) { i ->
                                with(ActorsListItemContent(shifts, viewModel)) { invoke(i) }
                            }
                        }
                    }
                    // Место под кнопку «+».
                    item { Spacer(Modifier.size(88.dp)) }
                }
            }
        }

        // Смену актёра вносит менеджер; обычную смену — сменщик или тот, у кого есть подчинённые.
        val actors = s.segment == OvertimeSegment.ACTORS
        // The nested if picks which permission flag to test, the same choice that picks the
        // callback below. When the flag is false, the button is left out rather than disabled.
        if (if (actors) viewModel.isManager else viewModel.canCreate) {
            FloatingActionButton(
                onClick = if (actors) onAddActorShift else onAdd,
                modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp).testTag("ts-add"),
                containerColor = Cb.colors.accent,
                contentColor = Color.White,
            ) { Icon(imageVector = Icons.Filled.Add, contentDescription = "Добавить") }
        }
    }

    // The dialog is shown while rejectTarget is non-null; the target itself is not read here, only
    // the reason text kept in state. Tapping outside and pressing Отмена both go through
    // DismissRejectAction.
    s.rejectTarget?.let {
        AlertDialog(
            onDismissRequest = DismissRejectAction(viewModel),
            title = { Text("Отклонить смену?") },
            text = {
                OutlinedTextField(
                    value = s.rejectReason,
                    onValueChange = RejectReasonHandler(viewModel),
                    label = { Text("Причина отклонения") },
                    placeholder = { Text("Например: дубль смены") },
                    modifier = Modifier.fillMaxWidth().testTag("ts-reject-reason"),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = RejectAction(viewModel),
                    modifier = Modifier.testTag("ts-reject-confirm"),
                ) { Text("Отклонить", color = Cb.colors.negative) }
            },
            dismissButton = { TextButton(onClick = DismissRejectAction(viewModel)) { Text("Отмена") } },
        )
    }

    // This follows the same pattern as the reject dialog: the delete target only decides whether
    // the dialog exists, and both ways of dismissing it use DismissDeleteActorShiftAction.
    s.actorDeleteTarget?.let {
        AlertDialog(
            onDismissRequest = DismissDeleteActorShiftAction(viewModel),
            title = { Text("Удалить смену актёра?") },
            text = {
                OutlinedTextField(
                    value = s.actorDeleteReason,
                    onValueChange = ActorDeleteReasonHandler(viewModel),
                    label = { Text("Причина") },
                    modifier = Modifier.fillMaxWidth().testTag("actor-delete-reason"),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = DeleteActorShiftAction(viewModel),
                    modifier = Modifier.testTag("actor-delete-confirm"),
                ) { Text("Удалить", color = Cb.colors.negative) }
            },
            dismissButton = { TextButton(onClick = DismissDeleteActorShiftAction(viewModel)) { Text("Отмена") } },
        )
    }
}

/** Операции, ожидающие синхронизации, с кнопкой «Убрать». */
private fun LazyListScope.pendingOps(ops: List<PendingOperation>, vm: TimesheetsViewModel) {
    // An empty queue adds nothing at all, not even the section header.
    if (ops.isEmpty()) return
    item { CbSectionHeader("Ожидают синхронизации", Modifier.testTag("ts-pending-ops")) }
    // Keys get an op- prefix, so an operation id cannot clash with an entry or shift id in the
    // same list: operation 5 and entry 5 become op-5 and 5.
    items(ops.size, key = { "op-" + ops[it].id }) { i ->
        val op = ops[i]
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(op.title, fontSize = 14.sp)
                // The last error shows only while isFailed is true; an error text kept on an
                // operation that is not marked failed stays hidden.
                op.lastError?.takeIf { op.isFailed }?.let {
                    Text(it, color = Cb.colors.negative, fontSize = 12.sp)
                }
            }
            // Each row builds its own DismissPendingAction from the view model and this operation.
            TextButton(onClick = DismissPendingAction(vm, op)) { Text("Убрать") }
        }
    }
}

/** Карточка записи табеля; менеджеру для записи на проверке — «Подтвердить» / «Отклонить». */
@Composable
fun TimesheetCard(
    entry: TimesheetEntry,
    manager: Boolean,
    busy: Boolean,
    onApprove: () -> Unit,
    onReject: () -> Unit,
    onEdit: () -> Unit,
) {
    val t = Cb.colors
    // Any status other than APPROVED or REJECTED, including PENDING, takes the warning colour for
    // both the badge text and its tinted background.
    val statusColor = when (entry.status) {
        TimesheetStatus.APPROVED -> t.positive
        TimesheetStatus.REJECTED -> t.negative
        else -> t.warning
    }
    Column(
        Modifier.fillMaxWidth().clickable(onClick = onEdit)
            .padding(horizontal = 16.dp, vertical = 10.dp).testTag("ts-entry-${entry.id}"),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // The author's name is shown only in manager mode and only when present; the blank
                // check here guarantees that the !! on the next line finds a value.
                if (manager && !entry.userName.isNullOrBlank()) {
                    Text(entry.userName!!, fontWeight = FontWeight.SemiBold, maxLines = 1)
                }
                // The times are added only when both start and end exist: a day with 09:00 and
                // 18:00 gives the date followed by " · 09:00—18:00", and with either one missing
                // only the date shows.
                Text(
                    Money.dateRu(entry.day) + listOfNotNull(entry.start, entry.end).takeIf { it.size == 2 }
                        ?.let { " · ${it[0]}—${it[1]}" }.orEmpty(),
                    color = t.textSecondary, fontSize = 13.sp,
                )
            }
            // The amount is optional; when it is null the row has no right-hand figure.
            entry.amount?.let { Text(Money.format(it, true), fontWeight = FontWeight.Bold) }
        }
        if (entry.summaryParts.isNotEmpty()) {
            Text(entry.summaryParts.joinToString(" · "), color = t.textSecondary, fontSize = 12.sp)
        }
        // A comment made only of whitespace is treated like no comment and draws nothing.
        entry.comment?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp) }
        Text(
            TimesheetStatus.label(entry.status),
            modifier = Modifier.background(statusColor.copy(alpha = 0.15f), RoundedCornerShape(50))
                .padding(horizontal = 7.dp, vertical = 2.dp).testTag("ts-status-${entry.id}"),
            color = statusColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
        )
        // The reason shows only for rejected entries and only when it has non-blank text.
        if (entry.status == TimesheetStatus.REJECTED && !entry.rejectionReason.isNullOrBlank()) {
            Text("Причина: ${entry.rejectionReason}", color = t.negative, fontSize = 12.sp)
        }
        // Approve and reject appear only for managers on pending entries. While busy is true, both
        // are disabled and a spinner is placed before them, so a second tap cannot send another
        // request.
        if (manager && entry.status == TimesheetStatus.PENDING) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (busy) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                TextButton(onClick = onApprove, enabled = !busy, modifier = Modifier.testTag("ts-approve-${entry.id}")) {
                    Text("Подтвердить", color = t.accent)
                }
                TextButton(onClick = onReject, enabled = !busy, modifier = Modifier.testTag("ts-reject-${entry.id}")) {
                    Text("Отклонить", color = t.negative)
                }
            }
        }
    }
    // The divider is a sibling emitted after the card. Its 16 dp inset matches the card's
    // horizontal padding.
    CbDivider(Modifier.padding(start = 16.dp))
}

/** Строка смены актёра с кнопкой удаления. */
@Composable
fun ActorShiftRow(s: ActorShift, onDelete: () -> Unit) {
    val t = Cb.colors
    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, bottom = 8.dp).testTag("actor-shift-${s.id}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // When the nested actor is absent, the row falls back to showing the actor id.
            Text(s.actor?.fullName ?: "Актёр #${s.actorId}", fontWeight = FontWeight.SemiBold, maxLines = 1)
            // Optional parts are appended with " · " only when non-null: shift number 3 and
            // overtime text "2 ч" give the date · смена №3 · переработка 2 ч.
            Text(
                Money.dateRu(s.day) + (s.shiftNumber?.let { " · смена №$it" } ?: "") +
                    (s.overtimeText?.let { " · переработка $it" } ?: ""),
                color = t.textSecondary, fontSize = 12.sp,
            )
        }
        s.totalAmount?.let { Text(Money.format(it, true), fontWeight = FontWeight.Bold) }
        Spacer(Modifier.width(4.dp))
        // The icon only calls onDelete; the confirmation and the reason are handled by the
        // caller's dialog.
        IconButton(onClick = onDelete, modifier = Modifier.testTag("actor-shift-delete-${s.id}")) {
            Icon(Icons.Outlined.DeleteOutline, contentDescription = "Удалить смену", tint = t.textSecondary)
        }
    }
    CbDivider(Modifier.padding(start = 16.dp))
}

/** Пустой список: заголовок, пояснение и необязательная иконка. */
@Composable
fun Empty(title: String, text: String, icon: ImageVector?) {
    Column(
        Modifier.fillMaxWidth().padding(32.dp).testTag("ts-empty"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Every call in this file passes a null icon, so only the title and the optional text are
        // drawn.
        icon?.let { Icon(it, contentDescription = null, modifier = Modifier.size(48.dp), tint = Cb.colors.textTertiary) }
        Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // An empty text skips the second line entirely, so callers passing "" get just the title.
        if (text.isNotEmpty()) Text(text, color = Cb.colors.textSecondary, fontSize = 14.sp)
    }
}
