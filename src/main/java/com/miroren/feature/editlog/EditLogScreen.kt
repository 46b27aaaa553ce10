/*
 * Shows one day's log of takes from the EditLogViewModel state and sends every user action back to
 * the view model: shifting the day, switching between list and table, exporting, marking scenes
 * done, deleting takes, editing takes and reading a photographed sheet. State fields (undoMark,
 * marking, photo, editing) and the local confirmDelete decide which dialog is open, so a dialog
 * closes when the view model or the screen clears that field. Photos come from the gallery picker
 * or from the camera. A camera shot is written to a cache file shared through FileProvider, and in
 * both cases the bytes are read here and passed to viewModel.readPhoto. runSceneDone wraps the
 * suspend mark-done call with a saving flag and error capture, and readOnly hides the controls
 * that change data.
 */
package com.miroren.feature.editlog

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogSceneDone
import com.miroren.core.ui.Cb
import com.miroren.core.ui.shareFile
import com.miroren.feature.kpp.Green
import com.miroren.feature.kpp.Orange
import com.miroren.feature.kpp.Red
import java.io.File
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 씬 완료.
 *
 * 저장 중 표시를 켠 채 [onDone]을 호출하고, 돌려받은 오류 메시지를 [error]에 둔다.
 * 오류가 없으면 롱프레스 햅틱과 함께 닫는다.
 */
suspend fun runSceneDone(
    onDone: suspend (String) -> String?,
    code: String,
    haptic: HapticFeedback,
    onClose: () -> Unit,
    saving: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // Set before the suspend call so the dialog's buttons, which are enabled on !saving, stay
    // disabled while the request runs.
    saving.value = true
    // The returned message replaces any earlier one, so a null result also clears the error left
    // by a previous failed attempt.
    error.value = onDone(code)
    saving.value = false
    // The haptic and close happen only on success; on failure the panel stays open and shows the
    // message from error.
    if (error.value == null) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onClose()
    }
}

/**
 * Монтажный лист дня: дубли и отметки сцен, офлайн-очередь, переход по дням,
 * список или таблица, выгрузка в Excel, перенос дублей с фото листа.
 * Вкладка «Монтаж» передаёт только [modifier]; маршрут EditLogRoute — [onBack].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditLogScreen(
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    viewModel: EditLogViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection, so each emission recomposes the screen and updates every dialog
    // that reads a state field.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Gates photo import, the add button, scene marking and mark undo; the table toggle and export
    // stay available in read-only mode.
    val readOnly = viewModel.readOnly
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    // Holds the take awaiting confirmation; a non-null value opens the delete dialog below. It is
    // passed to the row builder so a tap on a row can set it.
    val confirmDelete = remember { mutableStateOf<EditLogEntry?>(null) }
    var exportMenu by remember { mutableStateOf(false) }
    var photoMenu by remember { mutableStateOf(false) }

    // Готовый файл выгрузки уходит в «Поделиться» и убирается из состояния.
    LaunchedEffect(state.shareFile) {
        // The effect restarts whenever shareFile changes; after shared() clears it, the null run
        // does nothing, so each produced file is offered once.
        state.shareFile?.let {
            // This is the standard MIME type for an .xlsx workbook, which lets the share sheet
            // offer spreadsheet apps.
            shareFile(context, it, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            viewModel.shared()
        }
    }

    // Фото листа ЭО: из галереи или с камеры, байты уходят на распознавание.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { readBytes(context, it) }?.let(viewModel::readPhoto)
    }
    // The camera target URI is kept as a string in saveable state so it survives activity
    // recreation while the camera app is in front.
    var pendingPhoto by rememberSaveable { mutableStateOf<String?>(null) }
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = pendingPhoto
        // Cleared before reading so a later result can never pick up this URI again.
        pendingPhoto = null
        // Bytes are read only when the camera reports a saved image; if reading fails, readBytes
        // yields null and readPhoto is not called.
        if (saved && uri != null) readBytes(context, Uri.parse(uri))?.let(viewModel::readPhoto)
    }
    // Creates a fresh cache file per shot, named with the current millis, and hands its content
    // URI to the camera. The authority must match the FileProvider declared by the app. This is
    // also the retry path from the photo dialog.
    fun shootPhoto() {
        // mkdirs does nothing when the folder already exists, so repeated shots reuse it.
        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "editlog_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        // Stored before launch so the result callback can find the file that the camera wrote.
        pendingPhoto = uri.toString()
        takePhoto.launch(uri)
    }

    Scaffold(
        modifier = modifier.fillMaxSize().testTag("editlog-screen"),
        topBar = {
            TopAppBar(
                title = ComposableSingletonsEditLogScreen.screenTitle,
                navigationIcon = {
                    if (onBack != null) {
                        // The back button appears only when a back callback is given, so the tab
                        // form of the screen has none.
                        IconButton(onClick = onBack, modifier = Modifier.testTag("editlog-back")) {
                            ComposableSingletonsEditLogScreen.backIcon()
                        }
                    }
                },
                actions = {
                    IconButton(onClick = ToggleTableAction(viewModel), modifier = Modifier.testTag("editlog-table")) {
                        // The icon shows the view the user will switch to: a list icon while in
                        // table mode and a table icon otherwise.
                        Icon(
                            if (state.asTable) Icons.AutoMirrored.Filled.List else Icons.Filled.TableChart,
                            contentDescription = if (state.asTable) "Списком" else "Таблицей",
                        )
                    }
                    if (!readOnly) {
                        // The Box anchors the dropdown to the camera button.
                        Box {
                            IconButton(onClick = { photoMenu = true }, modifier = Modifier.testTag("editlog-photo")) {
                                Icon(Icons.Outlined.PhotoCamera, contentDescription = "Фото листа")
                            }
                            // Each item closes the menu before starting its picker, so the menu is
                            // gone when the user returns.
                            DropdownMenu(expanded = photoMenu, onDismissRequest = { photoMenu = false }) {
                                DropdownMenuItem(
                                    text = ComposableSingletonsEditLogScreen.photographText,
                                    onClick = { photoMenu = false; shootPhoto() },
                                    modifier = Modifier.testTag("editlog-photo-camera"),
                                )
                                // ImageOnly limits the system picker to images, since the result
                                // goes to sheet recognition.
                                DropdownMenuItem(
                                    text = ComposableSingletonsEditLogScreen.pickFromPhotoText,
                                    onClick = {
                                        photoMenu = false
                                        pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                                    },
                                    modifier = Modifier.testTag("editlog-photo-pick"),
                                )
                            }
                        }
                    }
                    Box {
                        // Disabled while exporting, so no second export can start from the menu
                        // until the current file is ready.
                        IconButton(
                            onClick = { exportMenu = true },
                            enabled = !state.exporting,
                            modifier = Modifier.testTag("editlog-export"),
                            content = ComposableSingletonsEditLogScreen.exportIcon,
                        )
                        DropdownMenu(expanded = exportMenu, onDismissRequest = { exportMenu = false }) {
                            // The action is built once per menu composition and called with a day
                            // count.
                            val export = ExportAction(viewModel)
                            // Offers three periods. The day count is passed to the export and also
                            // forms the test tag, for example 7 gives "editlog-export-7".
                            listOf(1 to "За день", 7 to "За 7 дней", 30 to "За 30 дней").forEach { (days, label) ->
                                DropdownMenuItem(
                                    text = { Text(label) },
                                    onClick = { exportMenu = false; export(days) },
                                    modifier = Modifier.testTag("editlog-export-$days"),
                                )
                            }
                        }
                    }
                },
            )
        },
        floatingActionButton = {
            if (!readOnly) {
                // Opens an empty take form through openNew, which results in a non-null
                // state.editing.
                ExtendedFloatingActionButton(
                    onClick = viewModel::openNew,
                    modifier = Modifier.testTag("editlog-add"),
                    content = ComposableSingletonsEditLogScreen.addTakeButtonContent,
                )
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Called with -1 or +1 to step one day back or forward from state.date.
            val shiftDay = ShiftDayAction(viewModel)
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = { shiftDay(-1) }, modifier = Modifier.testTag("editlog-prev-day"),
                    content = ComposableSingletonsEditLogScreen.previousDayIcon)
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Russian weekday names are lowercase, so the first character is uppercased;
                    // for example "понедельник, 5 мая" becomes "Понедельник, 5 мая".
                    Text(
                        state.date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.forLanguageTag("ru")))
                            .replaceFirstChar { it.uppercase() },
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.testTag("editlog-date"),
                    )
                    // Shown only when the day is loaded and carries a shift number.
                    state.day?.shiftNumber?.let {
                        Text("Смена $it", fontSize = 12.sp, color = Cb.colors.textSecondary)
                    }
                }
                IconButton(onClick = { shiftDay(1) }, modifier = Modifier.testTag("editlog-next-day"),
                    content = ComposableSingletonsEditLogScreen.nextDayIcon)
            }
            // The grouped list is used for the summary, the list, the table and the mark lookup
            // alike, so entry ids and indexes agree across all of them.
            val entries = EditLog.groupedForDisplay(state.entries)
            // Joins the take summary with good and total chrono. For example, a summary S gives "S
            // · good / total", with both times passed through EditLog.fmt.
            Text(
                EditLog.summary(entries) + " · " + EditLog.fmt(state.chronoGood) + " / " + EditLog.fmt(state.chronoTotal),
                fontSize = 13.sp,
                color = Cb.colors.textSecondary,
                modifier = Modifier.padding(horizontal = 16.dp).testTag("editlog-summary"),
            )
            // Offline with three pending takes shows "Нет связи. Не отправлено: 3"; online with
            // two pending shows only "Не отправлено: 2".
            if (state.offline || state.pendingCount > 0) {
                Text(
                    (if (state.offline) "Нет связи. " else "") +
                        if (state.pendingCount > 0) "Не отправлено: ${state.pendingCount}" else "",
                    fontSize = 12.sp,
                    color = Orange,
                    modifier = Modifier.padding(horizontal = 16.dp).testTag("editlog-offline"),
                )
            }
            state.error?.let {
                Text(it, color = Cb.colors.negative, fontSize = 13.sp,
                    modifier = Modifier.padding(horizontal = 16.dp).testTag("editlog-error"))
            }
            // Сообщение формы видно и после её закрытия (итог переноса с фото).
            if (state.editing == null) state.formError?.let {
                // Shown only while the form is closed; while the form is open, the same message is
                // passed to it as error.
                Text(it, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp).testTag("editlog-notice"))
            }
            if (!readOnly) {
                // Sets marking in the view model, which opens the scene-done panel below.
                TextButton(onClick = viewModel::startMarking, modifier = Modifier.testTag("editlog-mark-scene")) {
                    Icon(Icons.Filled.Done, contentDescription = null, tint = Green)
                    Spacer(Modifier.width(6.dp))
                    Text("Сцена снята")
                }
            }
            // The spinner appears only when nothing is shown yet, so reloading a day that already
            // has takes keeps the list visible.
            if (state.loading && entries.isEmpty()) {
                CircularProgressIndicator(Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
            }
            // Maps an entry id to the scene-done mark drawn after that entry; the table looks
            // marks up by e.id.
            val marks = EditLog.markAfterEntry(state.doneMarks, entries)
            if (state.asTable) {
                EditLogTable(entries, marks, Modifier.weight(1f))
            } else {
                // The row builder is created once per composition and then called for each index.
                val rowContent = EntryListItem(entries, readOnly, viewModel, marks, confirmDelete)
                LazyColumn(Modifier.weight(1f).testTag("editlog-list")) {
                    // Items are keyed by entry id, so a row keeps its identity when the grouping
                    // reorders entries.
                    items(
                        entries.size,
                        key = ItemKeyLookup({ it.id }, entries),
                        contentType = ItemContentTypeLookup(NoItemKey, entries),
                    ) { index -> rowContent(this, index) }
                }
            }
        }
    }

    // Удаление дубля — по тапу, с подтверждением.
    confirmDelete.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { confirmDelete.value = null },
            title = ComposableSingletonsEditLogScreen.deleteTakeQuestion,
            text = { Text(EditLog.label(entry.sceneCode, entry.shot, entry.take)) },
            confirmButton = {
                TextButton(
                    onClick = { confirmDelete.value = null; viewModel.delete(entry) },
                    modifier = Modifier.testTag("editlog-delete-confirm"),
                    content = ComposableSingletonsEditLogScreen.deleteText,
                )
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = null },
                    content = ComposableSingletonsEditLogScreen.cancelDialogText)
            },
        )
    }

    // Отмена отметки сцены.
    state.undoMark?.let { mark ->
        AlertDialog(
            onDismissRequest = { viewModel.askUndo(null) },
            title = ComposableSingletonsEditLogScreen.cancelMarkQuestion,
            text = { Text("${mark.sceneCode} · ${mark.timeText}") },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.removeMark(mark) },
                    modifier = Modifier.testTag("editlog-undo-confirm"),
                    content = ComposableSingletonsEditLogScreen.cancelGreenText,
                )
            },
            dismissButton = {
                TextButton(onClick = { viewModel.askUndo(null) },
                    content = ComposableSingletonsEditLogScreen.cancelText)
            },
        )
    }

    // Панель отметок: какая сцена снята.
    if (state.marking) {
        // These are remembered inside the marking branch, so they start fresh each time the panel
        // opens and are dropped when it closes.
        val saving = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        // The field starts from the last used scene code, read when the panel enters composition.
        var code by remember { mutableStateOf(viewModel.lastSceneCode) }
        fun done(c: String) {
            // Runs in the screen's scope, so the request outlives recompositions but is cancelled
            // if the screen leaves composition.
            scope.launch { runSceneDone(viewModel::markDone, c, haptic, viewModel::stopMarking, saving, error) }
        }
        AlertDialog(
            onDismissRequest = viewModel::stopMarking,
            title = { Text("Сцена снята") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each quick choice marks its scene at once without using the text field;
                        // all choices are disabled while a save runs.
                        state.sceneChoices.forEach { c ->
                            TextButton(
                                onClick = { done(c) },
                                enabled = !saving.value,
                                modifier = Modifier.testTag("editlog-mark-$c"),
                            ) { Text(c, fontWeight = FontWeight.SemiBold) }
                        }
                    }
                    // Free entry for a scene not in the choices; it is sent as typed by the
                    // confirm button.
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it },
                        modifier = Modifier.fillMaxWidth().testTag("editlog-mark-code"),
                        placeholder = { Text("Сцена") },
                        singleLine = true,
                    )
                    // The message from the last failed attempt, cleared by the next successful
                    // call or overwritten by the next failure.
                    error.value?.let { Text(it, color = Red, fontSize = 13.sp, modifier = Modifier.testTag("editlog-mark-error")) }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { done(code) },
                    enabled = !saving.value,
                    modifier = Modifier.testTag("editlog-mark-save"),
                ) { Text("Отметить") }
            },
            dismissButton = {
                TextButton(onClick = viewModel::stopMarking, content = ComposableSingletonsEditLogScreen.cancelText)
            },
        )
    }

    // Распознавание фото листа.
    state.photo?.let { photo ->
        PhotoDialog(photo, viewModel, onRetake = ::shootPhoto)
    }

    // Форма дубля.
    state.editing?.let { target ->
        EditLogForm(
            target = target,
            scenes = state.day?.scenes.orEmpty(),
            suggestions = state.suggestions,
            stopwatch = viewModel.stopwatch,
            saving = state.saving,
            error = state.formError,
            onCancel = viewModel::closeForm,
            onSave = { draft, next -> viewModel.save(draft, target.entryId, next) },
            onDraftChange = viewModel::draftChanged,
        )
    }
}

/** Итог распознавания: строки с галочками, перенос отмеченных в протокол. */
@Composable
private fun PhotoDialog(photo: PhotoState, viewModel: EditLogViewModel, onRetake: () -> Unit) {
    // The same close action serves both a tap outside the dialog and the Cancel button.
    val close = ClosePhotoAction(viewModel)
    AlertDialog(
        onDismissRequest = close,
        modifier = Modifier.testTag("editlog-photo-dialog"),
        title = { Text("Фото листа") },
        text = {
            when (photo) {
                // While reading, only the spinner shows and there is no confirm button.
                PhotoState.Reading -> Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(24.dp))
                    Spacer(Modifier.width(12.dp))
                    Text("Распознаём…")
                }
                is PhotoState.Failed -> Text(photo.message, modifier = Modifier.testTag("editlog-photo-error"))
                is PhotoState.Ready -> LazyColumn {
                    // Recognition notes are listed first, and only when they are present.
                    if (photo.notes.isNotEmpty()) item { Text(photo.notes, fontSize = 12.sp, color = Cb.colors.textSecondary) }
                    items(photo.items.size) { i ->
                        val row = photo.items[i]
                        Row(
                            Modifier.fillMaxWidth().testTag("editlog-photo-item-$i"),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The new checked value is ignored; the view model toggles the row by
                            // its key rather than by its position.
                            Checkbox(checked = row.include, onCheckedChange = { _ -> viewModel.togglePhotoItem(row.key) })
                            Column(Modifier.weight(1f)) {
                                Text(EditLog.label(row.draft.sceneCode, row.draft.shot, row.draft.take))
                                // Joins mark, chrono and comment, dropping null and empty parts,
                                // for example "+ · брак", then adds " (уже есть)" for duplicates.
                                // The text turns orange when any field is unsure.
                                Text(
                                    listOfNotNull(row.draft.mark, row.draft.chrono.ifEmpty { null }, row.draft.comment.ifEmpty { null })
                                        .joinToString(" · ") + if (row.duplicate) " (уже есть)" else "",
                                    fontSize = 12.sp,
                                    color = if (row.unsure.isNotEmpty()) Orange else Cb.colors.textSecondary,
                                )
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            when (photo) {
                is PhotoState.Ready -> TextButton(
                    onClick = ImportPhotoAction(viewModel),
                    enabled = photo.items.any { it.include },
                    modifier = Modifier.testTag("editlog-photo-import"),
                ) { Text("Перенести") }
                is PhotoState.Failed -> TextButton(onClick = onRetake, content = ComposableSingletonsEditLogScreen.retakeText)
                // Ready offers "Перенести", enabled only when at least one row is included; Failed
                // offers a retake through shootPhoto; Reading offers no confirm button.
                PhotoState.Reading -> {}
            }
        },
        dismissButton = { TextButton(onClick = close, content = ComposableSingletonsEditLogScreen.cancelText) },
    )
}

/** Строка дубля в списке. */
@Composable
internal fun EntryRow(entry: EditLogEntry, readOnly: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A "-" mark is shown as a typographic minus. The color follows the mark: + green, ±
        // orange, - red, and any other mark grey; a null mark leaves the column blank.
        Text(
            entry.mark?.let { if (it == "-") "−" else it } ?: "",
            modifier = Modifier.width(44.dp),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = when (entry.mark) { "+" -> Green; "±" -> Orange; "-" -> Red; else -> Cb.colors.textSecondary },
        )
        Column(Modifier.weight(1f)) {
            // A null isMaster counts as not master.
            Text(
                EditLog.label(entry.sceneCode, entry.shot, entry.take) + if (entry.isMaster == true) " · мастер" else "",
                fontWeight = FontWeight.SemiBold,
            )
            // Null and empty parts are dropped, and the second line is hidden when nothing is
            // left.
            val line = listOfNotNull(entry.chrono, entry.fileNumber, entry.comment)
                .filter { it.isNotEmpty() }.joinToString(" · ")
            if (line.isNotEmpty()) Text(line, fontSize = 13.sp, color = Cb.colors.textSecondary)
        }
        // A pending take shows "не отправлено" in orange in place of its time.
        Text(
            if (entry.pending == true) "не отправлено" else entry.timeText,
            fontSize = 12.sp,
            color = if (entry.pending == true) Orange else Cb.colors.textSecondary,
        )
    }
}

/** Отметка «сцена снята» под последним дублем сцены. */
@Composable
internal fun SceneDoneRow(done: EditLogSceneDone, readOnly: Boolean, onUndo: () -> Unit) {
    // The test tag carries the scene code, so each scene's mark can be found separately.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 60.dp, end = 16.dp).testTag("editlog-done-${done.sceneCode}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Done, contentDescription = null, tint = Green, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text(
            "Сцена ${done.sceneCode} снята · ${done.timeText}" + if (done.pending == true) " · не отправлено" else "",
            fontSize = 13.sp,
            color = Green,
            modifier = Modifier.weight(1f),
        )
        // Undo is hidden in read-only mode; the caller supplies what undo does.
        if (!readOnly) TextButton(onClick = onUndo, content = ComposableSingletonsEditLogScreen.cancelGreenText)
    }
}

/** Табличный вид протокола. */
@Composable
private fun EditLogTable(entries: List<EditLogEntry>, marks: Map<Int, EditLogSceneDone>, modifier: Modifier) {
    // Column widths in header order, 600dp in total. Cells are indexed into this list by position,
    // so a row may have at most seven cells.
    val widths = listOf(90.dp, 50.dp, 50.dp, 70.dp, 40.dp, 80.dp, 220.dp)
    @Composable
    fun line(cells: List<String>, bold: Boolean, tag: String) {
        Row(Modifier.testTag(tag)) {
            cells.forEachIndexed { i, c ->
                Text(c, Modifier.width(widths[i]).padding(4.dp), fontSize = 13.sp,
                    fontWeight = if (bold) FontWeight.SemiBold else FontWeight.Normal)
            }
        }
        HorizontalDivider(thickness = 0.5.dp, color = Cb.colors.border)
    }
    // Horizontal scrolling lets the 600dp of columns exceed the screen width.
    LazyColumn(modifier.horizontalScroll(rememberScrollState()).testTag("editlog-table-view")) {
        item { line(listOf("Сцена", "Кадр", "Дубль", "Хрон.", "Оц.", "Файл", "Комментарий"), true, "editlog-table-head") }
        items(entries.size) { i ->
            val e = entries[i]
            // Null fields become empty cells, and the take number is shown as text.
            line(
                listOf(e.sceneCode, e.shot, e.take.toString(), e.chrono.orEmpty(), e.mark.orEmpty(),
                    e.fileNumber.orEmpty(), e.comment.orEmpty()),
                false, "editlog-table-row-${e.id}",
            )
            // A scene-done mark is drawn right under the entry it is keyed to.
            marks[e.id]?.let { Text("Сцена ${it.sceneCode} снята · ${it.timeText}", fontSize = 12.sp, color = Green,
                modifier = Modifier.padding(4.dp)) }
        }
    }
}

/**
 * Reads the whole stream into memory. Returns null when no stream can be opened or any exception
 * is thrown, so callers then skip recognition.
 */
private fun readBytes(context: Context, uri: Uri): ByteArray? =
    runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
