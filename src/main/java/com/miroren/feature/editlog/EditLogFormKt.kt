package com.miroren.feature.editlog

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogDayScene
import com.miroren.core.model.EditLogDraft

private fun readDraft(state: MutableState<EditLogDraft>): EditLogDraft = state.value

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readCount(state: MutableState<Int>): Int = state.value

private fun writeCount(state: MutableState<Int>, value: Int) { state.value = value }

/** Sets the shot only when it changes; a new shot starts again at take 1. */
internal fun setShot(state: MutableState<EditLogDraft>, value: String) {
    if (readDraft(state).shot != value) writeDraft(state, readDraft(state).copy(shot = value, take = 1, takeEdited = false))
}

/** Add/remove [code] from the selected-scene set. The stored `sceneCode` is the selected tags in
 *  [day] order joined with `/` (e.g. "1/20/50B"); `sceneId` is the first selected scene's id and
 *  `description` is the first non-empty description among the selected scenes, or empty. Shot and
 *  take restart at 1. Writes only on a real change. */
private fun toggleScene(selected: List<String>, day: List<EditLogDayScene>, state: MutableState<EditLogDraft>, code: EditLogDayScene) {
    val set = selected.toMutableSet()
    val key = code.code.lowercase()
    // set.add returns false when the tag is already selected, so a second toggle removes it; tags
    // are compared lowercased.
    if (!set.add(key)) set.remove(key)
    // Order follows the day list, not the order of selection, and selected tags with no scene in
    // the day are dropped.
    val ordered = day.filter { it.code.lowercase() in set }
    val joined = ordered.joinToString("/") { it.code }
    // Only sceneCode is compared, so a toggle that leaves the joined string unchanged also leaves
    // shot and take as they are.
    if (joined == readDraft(state).sceneCode) return
    val current = readDraft(state)
    writeDraft(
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
    pendingOver: MutableState<Int>,
    draft: MutableState<EditLogDraft>,
) {
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    if (confirmSaveTake) {
        // A null result from stop() writes nothing; the stop count and formatted duration are set
        // only when seconds come back.
        stopwatch.stop()?.let { secs ->
            writeCount(pendingOver, stopwatch.value.stops)
            stopwatch.clearPending()
            writeDraft(draft, readDraft(draft).copy(duration = com.miroren.core.model.EditLog.fmt(secs)))
        }
    }
}

internal fun startStopwatch(
    focus: FocusManager,
    haptic: HapticFeedback,
    ctx: Context,
    notifLauncher: ManagedActivityResultLauncher<String, Boolean>,
    stopwatch: TakeStopwatch,
    sheet: String,
    draft: MutableState<EditLogDraft>,
) {
    focus.clearFocus(force = false)
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    // POST_NOTIFICATIONS is a runtime permission only from API 33; the stopwatch starts without
    // waiting for the answer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        !StopwatchUi.canNotify(ctx)
    ) {
        notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
    // The label is built from the draft as it is at start time.
    stopwatch.setLabel(com.miroren.core.model.EditLog.label(readDraft(draft).sceneCode, readDraft(draft).shot, readDraft(draft).take))
    stopwatch.start(sheet)
}

private fun save(
    confirmSaveTake: Boolean,
    stopwatch: TakeStopwatch,
    onSave: (EditLogDraft, Boolean) -> Unit,
    draft: MutableState<EditLogDraft>,
    durationEdited: Boolean,
) {
    val d = readDraft(draft)
    // When confirmSaveTake is false, the stopwatch is left running and the draft is saved
    // unchanged.
    val d2 = if (confirmSaveTake) {
        val secs = stopwatch.stop()
        stopwatch.clearPending()
        if (secs != null) d.copy(duration = com.miroren.core.model.EditLog.fmt(secs)) else d
    } else d
    onSave(d2, durationEdited)
}
