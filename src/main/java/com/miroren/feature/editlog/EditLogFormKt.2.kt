package com.miroren.feature.editlog

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogDraft
import com.miroren.core.ui.Cb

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
    scenes: List<String>,
    scenePresets: List<String>,
    sceneState: MutableState<String>,
    stopwatchState: State<SwState>,
    haptics: HapticFeedback,
    saveState: MutableState<Boolean>,
    busyElsewhere: Boolean,
    focusManager: FocusManager,
    context: Context,
    pickLauncher: ManagedActivityResultLauncher<String, Boolean>,
    filePath: String,
    commentSuggestions: List<String>,
    padding: PaddingValues,
) {
    // Order matters: scaffold padding first, then imePadding so the keyboard does not cover the
    // fields, then verticalScroll before the inner 16.dp so that padding scrolls with the content
    // instead of staying fixed.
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
            sceneSection(scenes, scenePresets, sceneState, draftState)
        }

        Section("Кадр и дубль") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Кадр", modifier = Modifier.width(60.dp))
                    OutlinedTextField(
                        value = currentDraft(draftState).shot,
                        onValueChange = { setShot(draftState, it) },
                        modifier = Modifier.weight(1f).testTag("editlog-shot"),
                        textStyle = MaterialTheme.typography.titleMedium,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                        singleLine = true,
                    )
                    // The shot is free text, so stepping goes through EditLog.bumpShot rather than
                    // integer arithmetic; its result replaces the field as is.
                    Stepper(
                        onMinus = { setShot(draftState, EditLog.bumpShot(currentDraft(draftState).shot, -1)) },
                        onPlus = { setShot(draftState, EditLog.bumpShot(currentDraft(draftState).shot,  1)) },
                        tag = "editlog-shot",
                    )
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Дубль", modifier = Modifier.width(60.dp))
                    Text(
                        currentDraft(draftState).take.toString(),
                        modifier = Modifier.weight(1f).testTag("editlog-take"),
                        fontSize = 20.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                    // The take is kept within 1..999: "−" does nothing at 1 and "+" does nothing
                    // at 999, so the draft never holds a zero, negative or four-digit take from
                    // these buttons.
                    Stepper(
                        onMinus = { if (currentDraft(draftState).take > 1) updateDraft(draftState, currentDraft(draftState).copy(take = currentDraft(draftState).take - 1)) },
                        onPlus  = { if (currentDraft(draftState).take < 999) updateDraft(draftState, currentDraft(draftState).copy(take = currentDraft(draftState).take + 1)) },
                        tag = "editlog-take",
                    )
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Хрон.", modifier = Modifier.width(60.dp))
                    if (stopwatchOn) {
                        // Живой или приостановленный секундомер с кнопками паузы и «Стоп».
                        val tickAnchor = remember { mutableLongStateOf(System.currentTimeMillis()) }
                        val isRunning = currentStopwatch(stopwatchState).isRunning

                        // Keyed on isRunning: pausing or resuming cancels the current effect
                        // coroutine and starts a new one, so only one stopwatchEffect runs at a
                        // time.
                        LaunchedEffect(isRunning) {
                            stopwatchEffect(stopwatchState, tickAnchor)
                        }

                        // While running, the time is computed from the anchor. While paused, only
                        // the stored accumulated value is shown, so the display holds still.
                        if (isRunning) {
                            Text(
                                text       = EditLog.fmt(currentStopwatch(stopwatchState).elapsed(tickAnchor.longValue)),
                                color      = red,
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
                                Text(
                                    text       = EditLog.fmt(currentStopwatch(stopwatchState).accumulated),
                                    color      = orange,
                                    fontSize   = 20.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = FontFamily.Monospace,
                                )
                                Text(
                                    "пауза",
                                    color      = orange,
                                    fontSize   = 11.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                        Spacer(Modifier.weight(1f))
                        // The colour, test tag, icon and description all switch on the same paused
                        // flag: green with PlayArrow while paused, orange with Pause while
                        // running.
                        IconButton(
                            onClick = { toggleStopwatch(haptics, stopwatch, stopwatchState) },
                            modifier = Modifier
                                .size(44.dp, 36.dp)
                                .background(
                                    if (currentStopwatch(stopwatchState).paused) green else orange,
                                    RoundedCornerShape(50),
                                )
                                .testTag(if (currentStopwatch(stopwatchState).paused) "editlog-stopwatch-resume" else "editlog-stopwatch-pause"),
                        ) {
                            Icon(
                                if (currentStopwatch(stopwatchState).paused) Icons.Filled.PlayArrow else Icons.Filled.Pause,
                                contentDescription = if (currentStopwatch(stopwatchState).paused) "Продолжить" else "Пауза",
                                tint               = Color.White,
                            )
                        }
                        Spacer(Modifier.width(8.dp))
                        // The stop action receives saveState and the draft, so stopping also goes
                        // through the save path rather than only halting the timer.
                        Button(
                            onClick = { stopStopwatch(haptics, stopwatchOn, stopwatch, saveState, draftState) },
                            colors = ButtonDefaults.buttonColors(containerColor = red),
                            modifier = Modifier.testTag("editlog-stopwatch-stop"),
                        ) {
                            Icon(Icons.Filled.Stop, contentDescription = null, modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(6.dp))
                            Text("СТОП + СОХРАНИТЬ", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        }
                    } else {
                        // Manual entry is plain text. The MM:SS label is only a hint, and nothing
                        // here checks the format.
                        OutlinedTextField(
                            value         = currentDraft(draftState).chrono,
                            onValueChange = { updateDraft(draftState, currentDraft(draftState).copy(chrono = it)) },
                            modifier      = Modifier.weight(1f).testTag("editlog-chrono"),
                            label         = { Text("MM:SS") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                            singleLine    = true,
                        )
                        Spacer(Modifier.width(8.dp))
                        // When the stopwatch is busy with another take, the start button is
                        // replaced by this note, so a second timing cannot be started from this
                        // form.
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
                                        focusManager, haptics, context, pickLauncher, stopwatch, filePath, draftState,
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
                                    tint = red,
                                )
                            }
                        }
                    }
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Мастер-план", Modifier.weight(1f))
                    Switch(
                        checked = currentDraft(draftState).isMaster,
                        onCheckedChange = { updateDraft(draftState, currentDraft(draftState).copy(isMaster = it)) },
                        modifier = Modifier.testTag("editlog-master"),
                    )
                }
        }

        Section("Оценка") {
            gradeSection(haptics, draftState)
        }

        Section("Комментарий") {
                OutlinedTextField(
                    value = currentDraft(draftState).comment,
                    onValueChange = { updateDraft(draftState, currentDraft(draftState).copy(comment = it)) },
                    modifier = Modifier.fillMaxWidth().testTag("editlog-comment"),
                    label = { Text("Комментарий") },
                )
                // Matching is case-insensitive and ignores surrounding spaces. An empty comment
                // shows every suggestion. Otherwise a suggestion appears when it contains the
                // typed text but is not equal to it, so one that already matches the whole comment
                // is hidden: for "фокус", "Нет фокуса" stays and "Фокус" disappears.
                val query = currentDraft(draftState).comment.trim().lowercase()
                val filtered = if (query.isEmpty()) commentSuggestions
                               else commentSuggestions.filter { it.lowercase().contains(query) && it.lowercase() != query }
                // No more than eight chips are shown. The row is skipped entirely when nothing
                // matches, so no empty scroll strip takes space.
                if (filtered.take(8).isNotEmpty()) {
                    Row(
                        modifier         = Modifier.horizontalScroll(rememberScrollState()).testTag("editlog-suggestions"),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each test tag embeds the suggestion text, so tags stay distinct only
                        // while the suggestions differ.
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
                    value = currentDraft(draftState).description,
                    onValueChange = { updateDraft(draftState, currentDraft(draftState).copy(description = it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Описание") },
                    maxLines = 5,
                    minLines = 2,
                )
            }

        Section("Номер файла") {
                // Characters capitalization and no autocorrect keep file names as typed in upper
                // case without the keyboard altering them.
                OutlinedTextField(
                    value = currentDraft(draftState).fileNumber,
                    onValueChange = { updateDraft(draftState, currentDraft(draftState).copy(fileNumber = it)) },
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

        // A non-null error appears just above the save button.
        if (error != null) Text(error, color = red)

        // The button is disabled while a save is in progress, so repeated taps cannot start
        // another save until it finishes.
        val canSave = valid && !saving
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

/**
 * A titled card; the spacing puts 8.dp between the title and each child of content.
 */
@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .border(1.dp, Cb.colors.cardBorder, RoundedCornerShape(14.dp))
            .background(Cb.colors.card, RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Cb.colors.textSecondary)
        content()
    }
}

/// Кнопки «−» и «+» для кадра и дубля.
@Composable
private fun Stepper(onMinus: () -> Unit, onPlus: () -> Unit, tag: String) {
    // The buttons' test tags come from tag plus "-minus" or "-plus", e.g. "editlog-take-minus".
    Row {
        IconButton(
            onClick = onMinus,
            modifier = Modifier.size(40.dp).testTag("$tag-minus"),
        ) { Icon(Icons.Filled.Remove, contentDescription = null, tint = Cb.colors.textSecondary) }
        IconButton(
            onClick = onPlus,
            modifier = Modifier.size(40.dp).testTag("$tag-plus"),
        ) { Icon(Icons.Filled.Add, contentDescription = null, tint = Cb.colors.textSecondary) }
    }
}
