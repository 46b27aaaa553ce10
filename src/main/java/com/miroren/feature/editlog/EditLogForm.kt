package com.miroren.feature.editlog

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogDayScene
import com.miroren.core.model.EditLogDraft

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
    onSave: (draft: EditLogDraft, publish: Boolean) -> Unit,
    /**
     * Вызывается при каждом изменении черновика, чтобы вызывающий код мог
     * сохранить его текущее состояние. По умолчанию ничего не делает.
     */
    onDraftChange: (EditLogDraft) -> Unit = {},
) {
    val isNew = target.entryId == null
    // The draft resets only when target.key changes, not when target.draft does.
    var d by remember(target.key) { mutableStateOf(target.draft) }
    val dayCodes = remember(scenes) { scenes.map { it.code.lowercase() }.toSet() }
    val parts = EditLog.parts(d.sceneCode)
    // Ручной ввод сцены: сцен дня нет или код не совпадает ни с одной из них.
    var manual by remember(target.key) {
        // Fixed per target; also true when any part of the scene code is not among the day's
        // codes.
        mutableStateOf(scenes.isEmpty() || (parts.isNotEmpty() && parts.any { it !in dayCodes }))
    }
    val sw by stopwatch.state.collectAsStateWithLifecycle()
    // Ключ владельца секундомера; у новой записи его нет.
    val ownerKey = remember(target.key) {
        // Computed once per target from the opening draft, so editing scene, shot or take later
        // does not change the owner. Example: date 12, scene 5a, shot 3, take 2 gives
        // "take:12|5a|3|2".
        if (isNew) null else "take:${d.date}|${d.sceneCode}|${d.shot}|${d.take}"
    }
    val mine = sw.isActive && sw.owner == ownerKey
    val foreign = sw.isActive && sw.owner != ownerKey
    // Starts at the current stop count, so a stop made before the form opened is not treated as
    // new by the stop effect below.
    var seenStops by remember(target.key) { mutableStateOf(sw.stops) }
    val haptics = LocalHapticFeedback.current
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { _ -> }

    // Also fires once with the initial draft.
    LaunchedEffect(d) { onDraftChange(d) }

    // Новая запись без сцены получает первую сцену дня.
    LaunchedEffect(scenes) {
        val first = scenes.firstOrNull() ?: return@LaunchedEffect
        // Only fills a blank scene of a new entry, so later scene list updates never replace a
        // chosen scene.
        if (isNew && d.sceneCode.isBlank()) {
            d = d.copy(
                sceneCode = first.code,
                sceneId = first.sceneId,
                description = first.description ?: d.description,
            )
            manual = false
        }
    }

    LaunchedEffect(target.key) {
        // An existing entry always takes the pending timing; a new one only when its chrono is
        // empty, so typed text is not overwritten.
        if (!isNew || d.chrono.isEmpty()) {
            stopwatch.takePending(ownerKey)?.let { d = d.copy(chrono = EditLog.fmt(it)) }
        }
    }

    // Каждая новая остановка секундомера отдаёт ожидающий тайминг в хронометраж.
    LaunchedEffect(sw.stops) {
        if (sw.stops != seenStops) {
            seenStops = sw.stops
            stopwatch.takePending(ownerKey)?.let { d = d.copy(chrono = EditLog.fmt(it)) }
        }
    }

    // Scene and shot are required; the save button is also disabled while saving.
    val canSave = d.sceneCode.isNotBlank() && d.shot.isNotBlank()

    fun save(publish: Boolean) {
        // Если хронометраж не введён и секундомер не наш, забираем ожидающий тайминг.
        val current = d
        // Only when the stopwatch is not owned by this entry and chrono is empty, the pending
        // timing is claimed with a null owner.
        val timing = if (mine || current.chrono.isNotEmpty()) null else stopwatch.takePending(null)
        // A zero or missing timing leaves the draft unchanged.
        val draft = if (timing != null && timing > 0) current.copy(chrono = EditLog.fmt(timing)) else current
        onSave(draft, publish)
    }

    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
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
            Column(Modifier.padding(padding).fillMaxSize()) {
                if (error != null) {
                    Text(error)
                }
            }
        }
    }
}

@Composable
private fun cancelIcon() = Icon(
    painter = painterResource(R.drawable.ic_close),
    contentDescription = "Отмена",
    tint = Color.Unspecified,
    modifier = Modifier.size(22.dp),
)
