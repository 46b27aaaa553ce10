/*
 * Shows a full-screen dialog for creating or editing one edit-log take and ties it to a shared
 * TakeStopwatch. EditLogForm holds the draft, the manual-scene flag and the seen-stop counter as
 * MutableState keyed on target.key. It hands them to EditLogFormBody and small top-level helpers,
 * which read and replace the whole draft through readDraft and setDraft. Stopwatch time reaches
 * the chrono field in three ways: pending time taken when the form opens or when the stop count
 * changes, time written directly by the stop button, and pending time taken on save. Draft changes
 * are reported through onDraftChange, and both save buttons end in onSave.
 */
package com.miroren.feature.editlog

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogDayScene
import com.miroren.core.model.EditLogDraft
import com.miroren.core.ui.Cb
import com.miroren.feature.kpp.Green
import com.miroren.feature.kpp.Orange
import com.miroren.feature.kpp.Red

/**
 * Полноэкранная форма записи журнала монтажа (дубля) в диалоге.
 * Тайминг, засечённый секундомером для этой записи, подставляется в поле хронометража.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditLogForm(
    target: EditTarget,
    scenes: List<EditLogDayScene>,
    suggestions: List<String>,
    stopwatch: TakeStopwatch,
    saving: Boolean,
    error: String?,
    onCancel: () -> Unit,
    onSave: (draft: EditLogDraft, andNext: Boolean) -> Unit,
    /**
     * Вызывается при каждом изменении черновика, чтобы вызывающий код мог
     * сохранить его текущее состояние. По умолчанию ничего не делает.
     */
    onDraftChange: (EditLogDraft) -> Unit = {},
) {
    // A target without an entryId is a new take. This decides the dialog title, whether an owner
    // key exists and whether the first day scene is filled in.
    val isNew = target.entryId == null
    // The draft is rebuilt from target.draft only when target.key changes; edits made inside the
    // form live here across recompositions with the same key.
    val draftState = remember(target.key) { mutableStateOf(target.draft) }
    var d by draftState
    // Lowercased so that chip matching ignores case: a day scene "50B" is matched by the key
    // "50b".
    val dayCodes = remember(scenes) { scenes.map { it.code.lowercase() }.toSet() }
    // Recomputed from the current scene code on each composition. These are the keys the scene
    // chips treat as selected, so a code typed in manual mode also decides which chips look
    // selected after switching back.
    val parts = EditLog.parts(d.sceneCode)
    // Ручной ввод сцены: сцен дня нет или код не совпадает ни с одной из них.
    val manualState = remember(target.key) {
        // Computed once per target.key from the opening draft. Later edits do not flip it; only
        // the toggle buttons and the first-scene effect change it.
        mutableStateOf(scenes.isEmpty() || (parts.isNotEmpty() && parts.any { it !in dayCodes }))
    }
    var manual by manualState
    // Collected with lifecycle awareness. Because sw is read during composition, mine, foreign and
    // the stop effect follow each emitted stopwatch state.
    val swState = stopwatch.state.collectAsStateWithLifecycle()
    val sw by swState
    // Ключ владельца секундомера; у новой записи его нет.
    val ownerKey = remember(target.key) {
        // Built once from the opening draft's date, scene, shot and take, so editing those fields
        // later does not change which stopwatch run this form claims as its own.
        if (isNew) null else "take:${d.date}|${d.sceneCode}|${d.shot}|${d.take}"
    }
    // mine and foreign split an active run by owner. With a null ownerKey (a new take), a run
    // whose owner is also null counts as mine.
    val mine = sw.isActive && sw.owner == ownerKey
    val foreign = sw.isActive && sw.owner != ownerKey
    // Starts at the stop count seen when the form opens, so stops that happened earlier do not
    // feed the stop effect below.
    val seenStopsState = remember(target.key) { mutableStateOf(sw.stops) }
    var seenStops by seenStopsState
    val haptics = LocalHapticFeedback.current
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // The permission result is ignored; startStopwatch starts the run whether or not notifications
    // are allowed.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }

    // Relaunches whenever the draft value changes, handing the new draft to the caller.
    LaunchedEffect(d) { onDraftChange(d) }

    // Новая запись без сцены получает первую сцену дня.
    LaunchedEffect(scenes) {
        // Nothing is applied while the day has no scenes.
        val first = scenes.firstOrNull() ?: return@LaunchedEffect
        // Only a new take with a blank scene is filled. An existing entry or an already typed
        // scene code is left alone, even when scenes changes later.
        if (isNew && d.sceneCode.isBlank()) {
            // The scene's description replaces the draft's only when the scene has one. manual is
            // cleared so that the chips, not the text field, are shown for the picked scene.
            d = d.copy(
                sceneCode = first.code,
                sceneId = first.sceneId,
                description = first.description ?: d.description,
            )
            manual = false
        }
    }

    LaunchedEffect(target.key) {
        // For an existing entry, pending time is always taken. For a new take it is taken only
        // while chrono is empty, so a chrono carried in target.draft is kept. A null result from
        // takePending leaves chrono untouched.
        if (!isNew || d.chrono.isEmpty()) {
            stopwatch.takePending(ownerKey)?.let { d = d.copy(chrono = EditLog.fmt(it)) }
        }
    }

    // Каждая новая остановка секундомера отдаёт ожидающий тайминг в хронометраж.
    LaunchedEffect(sw.stops) {
        // On the first launch both values hold the opening count, so nothing happens.
        // stopStopwatch updates seenStops itself, so the form's own stop is not consumed a second
        // time here.
        if (sw.stops != seenStops) {
            seenStops = sw.stops
            stopwatch.takePending(ownerKey)?.let { d = d.copy(chrono = EditLog.fmt(it)) }
        }
    }

    // Both save buttons need a scene code and a shot; chrono, mark, comment and file number may
    // stay empty.
    val canSave = d.sceneCode.isNotBlank() && d.shot.isNotBlank()

    // This local save is separate from the top-level save further down. The body's save button
    // reaches it through the onFinish lambda, after the stopwatch time has been applied.
    fun save(andNext: Boolean) {
        // Если хронометраж не введён и секундомер не наш, забираем ожидающий тайминг.
        val current = d
        // Pending time is taken only when the stopwatch is not this form's and chrono is still
        // empty; takePending is called with a null owner key here. Example: with chrono "" and no
        // own run, a pending 83 seconds becomes EditLog.fmt(83) in the saved draft.
        val timing = if (mine || current.chrono.isNotEmpty()) null else stopwatch.takePending(null)
        // A zero or negative timing is dropped, so an empty chrono is not replaced by a zero time.
        val draft = if (timing != null && timing > 0) current.copy(chrono = EditLog.fmt(timing)) else current
        // The draft state itself is not updated; only the draft handed to onSave carries the taken
        // time.
        onSave(draft, andNext)
    }

    // usePlatformDefaultWidth = false lets the dialog fill the screen. decorFitsSystemWindows =
    // false leaves inset handling to the content, which applies the Scaffold padding and
    // imePadding.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // The top-bar save calls save(false) and never stops the stopwatch. The body's button
        // saves with andNext = true and stops an owned run first. Its onFinish lambda writes the
        // draft back into state before calling the local save, so the stopped time also shows in
        // the form.
        Scaffold(
            modifier = Modifier.fillMaxSize().testTag("editlog-form"),
            topBar = {
                TopAppBar(
                    title = { Text(if (isNew) "Новый дубль" else "Дубль") },
                    navigationIcon = {
                        IconButton(onClick = onCancel, modifier = Modifier.testTag("editlog-cancel")) {
                            cancelIcon()
                        }
                    },
                    actions = {
                        TextButton(
                            onClick = { save(false) },
                            modifier = Modifier.testTag("editlog-save"),
                            enabled = canSave && !saving,
                        ) {
                            Text("Сохранить")
                        }
                    },
                )
            },
        ) { padding ->
            EditLogFormBody(
                error, canSave, saving, draftState, mine, stopwatch,
                { draft, next -> d = draft; save(next) },
                parts, scenes, manualState, swState, haptics, seenStopsState, foreign,
                focusManager, context, notificationPermission, ownerKey, suggestions, padding,
            )
        }
    }
}

/**
 * Color.Unspecified draws the close drawable in its own colours instead of tinting it with the
 * content colour.
 */
@Composable
private fun cancelIcon() = Icon(
    painter = painterResource(R.drawable.ic_close),
    contentDescription = "Отмена",
    tint = Color.Unspecified,
    modifier = Modifier.size(22.dp),
)

// Scene picker: selectable chips for the day's scenes, or a manual scene code field.
@Composable
private fun editLogSceneSection(
    selectedCodes: List<String>,
    scenes: List<EditLogDayScene>,
    manualState: MutableState<Boolean>,
    draftState: MutableState<EditLogDraft>,
) {
    // Chips are offered only when the day has scenes; with none, the section always shows the text
    // field.
    val canPickMultiple = scenes.isNotEmpty()
    // The joined scene code is shown large above the chips once any scene is selected. In manual
    // mode the text field already shows it, so it is hidden there.
    if (selectedCodes.isNotEmpty() && !readFlag(manualState)) {
        Text(
            readDraft(draftState).sceneCode,
            modifier = Modifier.testTag("editlog-scene-picked"),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
    }
    val isManual = readFlag(manualState) || !canPickMultiple
    if (!isManual) {
        val scrollState = rememberScrollState()
        Row(
            modifier = Modifier.horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            scenes.forEach { scene ->
                val key = scene.code.lowercase()
                // A chip is selected when its lowercased code is among the selected keys derived
                // from the draft's scene code.
                val isSelected = key in selectedCodes
                val bg = if (isSelected) Cb.colors.accent else MaterialTheme.colorScheme.surfaceVariant
                val textColor = if (isSelected) Color.White else Cb.colors.textPrimary
                Row(
                    modifier = Modifier
                        .background(bg, RoundedCornerShape(50))
                        .clickable { onSceneClick(scene, selectedCodes, scenes, draftState) }
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                        .semantics { selected = isSelected }
                        .testTag("editlog-scene-${scene.code}"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The check mark appears only when two or more scenes are selected, which
                    // marks a multi-scene shot. A single selection is shown by colour alone.
                    if (isSelected && selectedCodes.size > 1) {
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color.White,
                        )
                        Spacer(Modifier.width(4.dp))
                    }
                    Text(scene.code, color = textColor, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        // Switching to manual keeps the current scene code, which becomes the text field's
        // starting value.
        TextButton(
            onClick = { writeFlag(manualState, true) },
            modifier = Modifier.testTag("editlog-scene-manual-toggle"),
        ) { Text("Ввести вручную") }
        Text(
            "Снимаете несколько сцен одним кадром — отметьте все.",
            color = Cb.colors.textSecondary,
            fontSize = 12.sp,
        )
    } else {
        val value = readDraft(draftState).sceneCode
        // Typing replaces only sceneCode; sceneId, description, shot and take stay as they were,
        // unlike a chip tap.
        OutlinedTextField(
            value = value,
            onValueChange = { setDraft(draftState, readDraft(draftState).copy(sceneCode = it)) },
            modifier = Modifier.fillMaxWidth().testTag("editlog-scene-manual"),
            placeholder = { Text("Сцена") },
            singleLine = true,
        )
        // Going back to the list is offered only when there are day scenes to pick from.
        if (scenes.isNotEmpty()) {
            TextButton(onClick = { writeFlag(manualState, false) }) { Text("Выбрать из списка") }
        }
    }
}

private fun onSceneClick(
    scene: EditLogDayScene,
    keys: List<String>,
    scenes: List<EditLogDayScene>,
    state: MutableState<EditLogDraft>,
) {
    // The toggle is computed against the selection keys captured when the chips were composed.
    toggleScene(keys, scenes, state, scene)
}

private fun elapsedOf(state: MutableLongState): Long = state.longValue

/**
 * Reads the stopwatch state at tap time, so the same button resumes a paused run and pauses a
 * running one.
 */
private fun onPlayPause(feedback: HapticFeedback, stopwatch: TakeStopwatch, state: State<SwState>) {
    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    if (currentSwState(state).paused) stopwatch.resume() else stopwatch.pause()
}

/** Ряд кнопок оценки: +, ± и −. */
@Composable
private fun MarkOptions(
    feedback: HapticFeedback,
    state: MutableState<EditLogDraft>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Each option pairs the stored mark code, its colour and its label with a test-tag suffix.
        val opts = listOf(
            Triple("+", Green, "Хорошо") to "plus",
            Triple("±", Orange, "Так себе") to "pm",
            Triple("-", Red, "Плохо") to "minus",
        )
        opts.forEach { (m, tag) ->
            val (code, color, label) = m
            // A button is selected when the draft's mark equals its code; a null mark selects none
            // of them.
            val selected = readDraft(state).mark == code
            // The handler is remembered per selected state and code. It is rebuilt after a tap
            // flips the selection, so the next tap passes the new selected value.
            val onClick = remember(feedback, state, selected, code) {
                { onSelectChoice(feedback, selected, code, state) }
            }
            // Only the display swaps the hyphen for a minus sign; the stored mark stays "-".
            val shown = if (code == "-") "−" else code
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(58.dp)
                    .background(
                        if (selected) color else color.copy(alpha = 0.12f),
                        RoundedCornerShape(12.dp),
                    )
                    .clickable(onClick = onClick)
                    .semantics { this.selected = selected }
                    .testTag("editlog-mark-$tag"),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = shown,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (selected) Color.White else color,
                )
                Text(
                    text = label,
                    fontSize = 11.sp,
                    color = if (selected) Color.White else color,
                )
            }
        }
    }
}

private fun readDraft(state: MutableState<EditLogDraft>): EditLogDraft = state.value

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readCount(state: MutableState<Int>): Int = state.value

private fun writeCount(state: MutableState<Int>, value: Int) { state.value = value }

/** Sets the shot only when it changes; a new shot starts again at take 1. */
internal fun setShot(state: MutableState<EditLogDraft>, value: String) {
    // Example: with shot "3" at take 5, typing "4" stores shot "4" and take 1. Retyping "3" writes
    // nothing, and the take stays 5.
    if (readDraft(state).shot != value) setDraft(state, readDraft(state).copy(shot = value, take = 1))
}

/** Add/remove [scene] from the selected-scene set. The stored `sceneCode` is the selected tags in
 *  [day] order joined with `/` (e.g. "1/20/50B"); `sceneId` is the first selected scene's id and
 *  `description` is the first non-empty description among the selected scenes, or empty. Shot and
 *  take restart at 1. Writes only on a real change. */
private fun toggleScene(selected: List<String>, day: List<EditLogDayScene>, state: MutableState<EditLogDraft>, scene: EditLogDayScene) {
    val set = selected.toMutableSet()
    val key = scene.code.lowercase()
    // add returns false when the key is already present, which turns the same call into a removal.
    // Example: day scenes 1, 20 and 50B with 20 selected; tapping 1 gives {20, 1}, and tapping 20
    // again leaves {1}.
    if (!set.add(key)) set.remove(key)
    // Order follows the day list, not tap order, and uses the day's own spelling, so {20, 1} joins
    // as "1/20". Codes in the old scene code that are not day scenes are dropped.
    val ordered = day.filter { it.code.lowercase() in set }
    val joined = ordered.joinToString("/") { it.code }
    // Returning early on an unchanged code keeps the current shot and take from being reset to 1.
    if (joined == readDraft(state).sceneCode) return
    val current = readDraft(state)
    // Deselecting the last scene gives an empty code, a null sceneId and an empty description, and
    // still resets shot and take.
    setDraft(
        state,
        current.copy(
            sceneCode = joined,
            sceneId = ordered.firstOrNull()?.sceneId,
            shot = "1",
            take = 1,
            description = ordered.firstNotNullOfOrNull { it.description?.takeIf { d -> d.isNotEmpty() } } ?: "",
        ),
    )
}

internal fun stopStopwatch(
    haptic: HapticFeedback,
    confirmSaveTake: Boolean,
    stopwatch: TakeStopwatch,
    seenStops: MutableState<Int>,
    draft: MutableState<EditLogDraft>,
) {
    // With confirmSaveTake false, only the haptic fires. The form passes stopwatchOn, which is
    // true wherever the stop button is shown.
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    if (confirmSaveTake) {
        // A null result from stop() writes nothing; the stop count and formatted chrono are set
        // only when seconds come back.
        stopwatch.stop()?.let { secs ->
            writeCount(seenStops, stopwatch.value.stops)
            stopwatch.clearPending()
            setDraft(draft, readDraft(draft).copy(chrono = com.miroren.core.model.EditLog.fmt(secs)))
        }
    }
}

internal fun startStopwatch(
    focus: FocusManager,
    haptic: HapticFeedback,
    ctx: Context,
    notifLauncher: ManagedActivityResultLauncher<String, Boolean>,
    stopwatch: TakeStopwatch,
    ownerKey: String?,
    draft: MutableState<EditLogDraft>,
) {
    // Focus is cleared first, without forcing, so a field being edited loses focus when recording
    // starts.
    focus.clearFocus(force = false)
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    // Notification permission is requested at runtime only from API 33 (TIRAMISU). Older versions
    // skip the request, and the start goes on without waiting for the result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        !StopwatchUi.canNotify(ctx)
    ) {
        notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
    // The label is built from the draft's scene, shot and take at start time. Later edits to those
    // fields do not relabel the run from this form.
    stopwatch.setLabel(com.miroren.core.model.EditLog.label(readDraft(draft).sceneCode, readDraft(draft).shot, readDraft(draft).take))
    // The run is owned by this form's ownerKey, null for a new take, which is the value mine
    // compares against.
    stopwatch.start(ownerKey)
}

private fun save(
    confirmSaveTake: Boolean,
    stopwatch: TakeStopwatch,
    onSave: (EditLogDraft, Boolean) -> Unit,
    draft: MutableState<EditLogDraft>,
    andNext: Boolean,
) {
    // Stops an owned run before saving so that its time becomes the chrono. Unlike stopStopwatch,
    // it leaves the seen-stop counter alone.
    val d = readDraft(draft)
    val d2 = if (confirmSaveTake) {
        val secs = stopwatch.stop()
        stopwatch.clearPending()
        // When stop() returns null, the draft's own chrono is saved unchanged.
        if (secs != null) d.copy(chrono = com.miroren.core.model.EditLog.fmt(secs)) else d
    } else d
    onSave(d2, andNext)
}

// Содержимое формы записи монтажного лога: сцена, кадр и дубль, хронометр (ручной ввод или секундомер),
// мастер-план, оценка, комментарий с подсказками, описание сцены, номер файла и кнопка сохранения.
@Composable
private fun EditLogFormBody(
    error: String?,
    valid: Boolean,
    saving: Boolean,
    draftState: MutableState<EditLogDraft>,
    stopwatchOn: Boolean,
    stopwatch: TakeStopwatch,
    onFinish: (EditLogDraft, Boolean) -> Unit,
    selectedCodes: List<String>,
    scenes: List<EditLogDayScene>,
    manualState: MutableState<Boolean>,
    stopwatchState: State<SwState>,
    haptics: HapticFeedback,
    seenStops: MutableState<Int>,
    busyElsewhere: Boolean,
    focusManager: FocusManager,
    context: Context,
    notificationPermission: ManagedActivityResultLauncher<String, Boolean>,
    ownerKey: String?,
    commentSuggestions: List<String>,
    padding: PaddingValues,
) {
    // imePadding keeps the fields above the keyboard. The first padding applies the Scaffold
    // insets before the 16 dp content padding.
    Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Section("Сцена") {
            editLogSceneSection(selectedCodes, scenes, manualState, draftState)
        }

        Section("Кадр и дубль") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Кадр", modifier = Modifier.width(60.dp))
                    // Shot edits go through setShot, so any real change of shot, typed or stepped,
                    // resets the take to 1.
                    OutlinedTextField(
                        value = readDraft(draftState).shot,
                        onValueChange = { setShot(draftState, it) },
                        modifier = Modifier.weight(1f).testTag("editlog-shot"),
                        textStyle = MaterialTheme.typography.titleMedium,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                        singleLine = true,
                    )
                    // EditLog.bumpShot gives the neighbouring shot value from the current text,
                    // and the result is stored through setShot.
                    Stepper(
                        onMinus = { setShot(draftState, EditLog.bumpShot(readDraft(draftState).shot, -1)) },
                        onPlus = { setShot(draftState, EditLog.bumpShot(readDraft(draftState).shot,  1)) },
                        tag = "editlog-shot",
                    )
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Дубль", modifier = Modifier.width(60.dp))
                    Text(
                        readDraft(draftState).take.toString(),
                        modifier = Modifier.weight(1f).testTag("editlog-take"),
                        fontSize = 20.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                    // Take is kept between 1 and 999: minus does nothing at 1, and plus does
                    // nothing at 999.
                    Stepper(
                        onMinus = { if (readDraft(draftState).take > 1) setDraft(draftState, readDraft(draftState).copy(take = readDraft(draftState).take - 1)) },
                        onPlus  = { if (readDraft(draftState).take < 999) setDraft(draftState, readDraft(draftState).copy(take = readDraft(draftState).take + 1)) },
                        tag = "editlog-take",
                    )
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Хрон.", modifier = Modifier.width(60.dp))
                    // stopwatchOn is mine, so the live display replaces the chrono field only
                    // while this form owns the active run.
                    if (stopwatchOn) {
                        // Живой или приостановленный секундомер с кнопками паузы и «Стоп».
                        val tickAnchor = remember { mutableLongStateOf(System.currentTimeMillis()) }
                        val isRunning = currentSwState(stopwatchState).isRunning

                        // Relaunches each time the run pauses or resumes, handing the state and
                        // the anchor to tickNow.
                        LaunchedEffect(isRunning) {
                            tickNow(stopwatchState, tickAnchor)
                        }

                        if (isRunning) {
                            Text(
                                text       = EditLog.fmt(currentSwState(stopwatchState).elapsed(tickAnchor.longValue)),
                                color      = Red,
                                fontSize   = 20.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily.Monospace,
                                modifier   = Modifier.testTag("editlog-stopwatch-time"),
                            )
                        } else {
                            // На паузе: накопленное время и метка «пауза».
                            Column(
                                modifier            = Modifier.testTag("editlog-stopwatch-paused"),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // While paused, the display shows the accumulated time instead of
                                // elapsed(anchor).
                                Text(
                                    text       = EditLog.fmt(currentSwState(stopwatchState).accumulated),
                                    color      = Orange,
                                    fontSize   = 20.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = FontFamily.Monospace,
                                )
                                Text(
                                    "пауза",
                                    color      = Orange,
                                    fontSize   = 11.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                        Spacer(Modifier.weight(1f))
                        // Colour, icon and test tag follow the current state: green play to
                        // resume, orange pause to pause.
                        IconButton(
                            onClick = { onPlayPause(haptics, stopwatch, stopwatchState) },
                            modifier = Modifier
                                .size(44.dp, 36.dp)
                                .background(
                                    if (currentSwState(stopwatchState).paused) Green else Orange,
                                    RoundedCornerShape(50),
                                )
                                .testTag(if (currentSwState(stopwatchState).paused) "editlog-stopwatch-resume" else "editlog-stopwatch-pause"),
                        ) {
                            Icon(
                                if (currentSwState(stopwatchState).paused) Icons.Filled.PlayArrow else Icons.Filled.Pause,
                                contentDescription = if (currentSwState(stopwatchState).paused) "Продолжить" else "Пауза",
                                tint               = Color.White,
                            )
                        }
                        Spacer(Modifier.width(8.dp))
                        // The stop action receives the seen-stops counter and the draft, so the stopped
                        // time goes straight into the chrono field instead of waiting as pending.
                        Button(
                            onClick = { stopStopwatch(haptics, stopwatchOn, stopwatch, seenStops, draftState) },
                            colors = ButtonDefaults.buttonColors(containerColor = Red),
                            modifier = Modifier.testTag("editlog-stopwatch-stop"),
                        ) {
                            Icon(Icons.Filled.Stop, contentDescription = null, modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(6.dp))
                            Text("СТОП + СОХРАНИТЬ", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        }
                    } else {
                        // Free text that is not checked here. Save uses it as typed unless it is
                        // empty and pending time is taken.
                        OutlinedTextField(
                            value         = readDraft(draftState).chrono,
                            onValueChange = { setDraft(draftState, readDraft(draftState).copy(chrono = it)) },
                            modifier      = Modifier.weight(1f).testTag("editlog-chrono"),
                            label         = { Text("MM:SS") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                            singleLine    = true,
                        )
                        Spacer(Modifier.width(8.dp))
                        // A run owned by another take hides the start button, so this form offers
                        // no way to start over it.
                        if (busyElsewhere) {
                            // Секундомер уже занят другим дублем.
                            Text(
                                "идёт у другого дубля",
                                color    = Cb.colors.textSecondary,
                                fontSize = 11.sp,
                                modifier = Modifier.testTag("editlog-stopwatch-busy"),
                            )
                        } else {
                            IconButton(
                                onClick = {
                                    startStopwatch(
                                        focusManager, haptics, context, notificationPermission, stopwatch, ownerKey, draftState,
                                    )
                                },
                                modifier = Modifier
                                    .background(
                                        Cb.colors.accent.copy(alpha = 0.15f),
                                        CircleShape,
                                    )
                                    .testTag("editlog-stopwatch-start"),
                            ) {
                                Icon(
                                    Icons.Filled.FiberManualRecord,
                                    contentDescription = "Идёт запись",
                                    tint = Red,
                                )
                            }
                        }
                    }
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Мастер-план", Modifier.weight(1f))
                    Switch(
                        checked = readDraft(draftState).isMaster,
                        onCheckedChange = { setDraft(draftState, readDraft(draftState).copy(isMaster = it)) },
                        modifier = Modifier.testTag("editlog-master"),
                    )
                }
        }

        Section("Оценка") {
            MarkOptions(haptics, draftState)
        }

        Section("Комментарий") {
                OutlinedTextField(
                    value = readDraft(draftState).comment,
                    onValueChange = { setDraft(draftState, readDraft(draftState).copy(comment = it)) },
                    modifier = Modifier.fillMaxWidth().testTag("editlog-comment"),
                    label = { Text("Комментарий") },
                )
                // The query is trimmed and lowercased. An empty comment shows all suggestions;
                // otherwise a suggestion must contain the query and differ from it. Example:
                // comment "soft " gives the query "soft", so "Soft" is hidden as equal and "Soft
                // focus" is shown.
                val query = readDraft(draftState).comment.trim().lowercase()
                val filtered = if (query.isEmpty()) commentSuggestions
                               else commentSuggestions.filter { it.lowercase().contains(query) && it.lowercase() != query }
                // At most eight chips are shown, in the order of commentSuggestions.
                if (filtered.take(8).isNotEmpty()) {
                    Row(
                        modifier         = Modifier.horizontalScroll(rememberScrollState()).testTag("editlog-suggestions"),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        filtered.take(8).forEach { s ->
                            Text(
                                s,
                                modifier = Modifier
                                    .border(1.dp, Cb.colors.accent.copy(alpha = 0.6f), RoundedCornerShape(50))
                                    .clickable { suggestionPick(s, draftState) }
                                    .padding(horizontal = 10.dp, vertical = 6.dp)
                                    .testTag("editlog-suggestion-$s"),
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }

        Section("Описание сцены") {
                OutlinedTextField(
                    value = readDraft(draftState).description,
                    onValueChange = { setDraft(draftState, readDraft(draftState).copy(description = it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Описание") },
                    maxLines = 5,
                    minLines = 2,
                )
            }

        Section("Номер файла") {
                OutlinedTextField(
                    value = readDraft(draftState).fileNumber,
                    onValueChange = { setDraft(draftState, readDraft(draftState).copy(fileNumber = it)) },
                    modifier = Modifier.fillMaxWidth().testTag("editlog-file"),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
                    label = { Text("Файл") },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        autoCorrectEnabled = false,
                    ),
                    singleLine = true,
                )
            }

        // error is shown as given, above the save button.
        if (error != null) Text(error, color = Red)

        val canSave = valid && !saving
        // Saves with andNext = true and passes stopwatchOn as the confirm flag, so an owned run is
        // stopped and its time saved. The result then goes through onFinish into the form's own
        // save.
        Button(
            onClick = { save(stopwatchOn, stopwatch, onFinish, draftState, true) },
            modifier = Modifier.fillMaxWidth().height(52.dp).testTag("editlog-save-next"),
            enabled = canSave,
            colors = ButtonDefaults.buttonColors(containerColor = Cb.colors.accent),
        ) {
            Icon(Icons.Filled.Check, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("Сохранить", fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun Section(
    title: String,
    content: @Composable () -> Unit,
) {
    // The title is shown uppercased, with the content stacked 8 dp below it.
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = title.uppercase(),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.6.sp,
            color = Cb.colors.textSecondary,
        )
        content()
    }
}

@Composable
private fun Stepper(
    onMinus: () -> Unit,
    onPlus: () -> Unit,
    tag: String,
) {
    // The buttons' test tags come from tag, for example "editlog-take-minus" and
    // "editlog-take-plus".
    Row(
        modifier =
            Modifier
                .padding(start = 8.dp)
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(8.dp),
                ),
    ) {
        TextButton(
            onClick = onMinus,
            modifier = Modifier.testTag("$tag-minus"),
        ) { Text("−") }
        TextButton(
            onClick = onPlus,
            modifier = Modifier.testTag("$tag-plus"),
        ) { Text("+") }
    }
}

// Tapping the already active choice clears it; any other tap selects it.
private fun onSelectChoice(
    haptics: HapticFeedback,
    isTappedActive: Boolean,
    value: String,
    state: MutableState<EditLogDraft>,
) {
    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // Setting null clears the mark, so the draft can return to having no rating.
    setDraft(state, readDraft(state).copy(mark = if (isTappedActive) null else value))
}

private fun onTextChange(
    value: String,
    state: MutableState<EditLogDraft>,
) {
    // Writes the value as the draft's file number, leaving the other fields untouched.
    setDraft(state, readDraft(state).copy(fileNumber = value))
}

/**
 * The helpers replace the whole draft in the shared state; EditLogForm's d delegate reads and
 * writes this same MutableState.
 */
private fun setDraft(state: MutableState<EditLogDraft>, draft: EditLogDraft) { state.value = draft }

/**
 * Reads the collected stopwatch state at call time, so handlers that call it see the latest value
 * rather than one captured at composition.
 */
internal fun currentSwState(state: State<SwState>): SwState = state.value

internal fun updateLongState(state: MutableLongState, value: Long) { state.longValue = value }

// Tapping a suggestion chip puts its text into the comment as is.
private fun suggestionPick(s: String, state: MutableState<EditLogDraft>) = setDraft(state, readDraft(state).copy(comment = s))
