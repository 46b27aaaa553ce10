/*
 * Renders the form for recording an actor shift: choose an actor, choose a shift from the KPP
 * list, optionally enter overtime hours and an amount, and add a comment. Every displayed value
 * comes from the view model's state flow, collected with lifecycle awareness, and every edit goes
 * to a view model callback, so the screen keeps no form state of its own. The toolbar button
 * saves, and the screen closes itself once state reports done. The overtime amount row and the
 * hint below the card appear only when the parsed hours are positive. Card and Field are local
 * wrappers that give the sections a shared rounded surface and borderless single-line inputs.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbPickerRow
import com.miroren.core.ui.CbSectionHeader

/** Форма актёрской смены: смена выбирается из КПП,
 *  часы + сумма переработки редактируемы, с подсказкой суммы по градации актёра. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActorShiftFormScreen(onClose: () -> Unit, viewModel: ActorShiftFormViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The effect is keyed on done, so it reruns whenever that flag changes and calls onClose only
    // when it is true.
    LaunchedEffect(state.done) { if (state.done) onClose() }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Новая актёрская смена") },
            navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Закрыть") } },
            actions = {
                TextButton(onClick = viewModel::save, enabled = state.canSave, modifier = Modifier.testTag("actor-shift-save")) {
                    // The button is enabled only while state.canSave holds, so the view model
                    // decides when saving is allowed.
                    Text("Сохранить", fontWeight = FontWeight.SemiBold)
                }
            },
        )
    }, containerColor = MaterialTheme.colorScheme.surfaceContainer) { padding ->
        if (state.loading) { Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }; return@Scaffold }
        // The form keeps its content above the keyboard through imePadding and scrolls so the
        // lower fields stay reachable on short screens.
        Column(Modifier.fillMaxSize().padding(padding).imePadding().verticalScroll(rememberScrollState()).testTag("actor-shift-form")) {
            CbSectionHeader("Актёр")
            Card {
                // The leading null entry lets the selection be cleared, and a present role is
                // appended in parentheses, so fullName "A" with role "B" shows as "A (B)".
                CbPickerRow("Актёр", listOf<Pair<Int?, String>>(null to "Не выбран") + state.actors.map { it.id to it.fullName + it.role?.let { r -> " ($r)" }.orEmpty() },
                    state.actorId, viewModel::onActor, "actor-pick")
            }

            CbSectionHeader("Смена из КПП")
            Card {
                // When the KPP list is empty, a message replaces the picker, so no shift can be
                // chosen from this screen.
                if (state.kpp.isEmpty()) Text("Нет доступных смен в КПП", Modifier.padding(16.dp), color = Cb.colors.textSecondary)
                else CbPickerRow("Смена",
                    listOf<Pair<Int?, String>>(null to "Не выбрана") + state.kpp.map { s ->
                        s.id to "№${s.shiftNumber} ${Money.dateRu(s.day)}" + (s.location ?: s.address)?.let { " · ${it.take(28)}" }.orEmpty()
                    }, state.scheduleId, viewModel::onSchedule, "actor-kpp")
            }

            CbSectionHeader("Переработка (необязательно)")
            Card {
                // Hours stay as raw text here, and the parsed hoursValue is what controls whether
                // the amount row and the hint are shown.
                Field(state.hours, viewModel::onHours, "Часы переработки", "actor-ot-hours", KeyboardType.Decimal)
                // The amount placeholder shows the formatted graded preview once it is known, and
                // the generic word otherwise.
                if (state.hoursValue > 0.0) { CbDivider(Modifier.padding(start = 16.dp)); Row(verticalAlignment = Alignment.CenterVertically) { Text("Сумма, ₽", Modifier.padding(start = 16.dp)); Field(state.amount, viewModel::onAmount, state.preview?.let { ActorShiftFormViewModel.rub(it) } ?: "сумма", "actor-ot-amount", KeyboardType.Decimal) } }
                CbDivider(Modifier.padding(start = 16.dp)); Field(state.comment, viewModel::onComment, "Комментарий", "actor-comment", KeyboardType.Text)
            }
            if (state.hoursValue > 0.0) {
                // Capturing state once means every branch below reads the same snapshot.
                val s = state
                Row(Modifier.padding(horizontal = 20.dp, vertical = 6.dp).testTag("actor-ot-hint"), verticalAlignment = Alignment.CenterVertically) {
                    // The branches are checked in order, and when there is no preview and no
                    // actor, no hint is shown at all.
                    when {
                        s.preview == null && s.actorId != null -> Text("Считаю…", color = Cb.colors.textSecondary, fontSize = 12.sp)
                        // Reached only when an amount was typed that differs from the preview, and
                        // Вернуть asks the view model to restore the graded value.
                        s.preview != null && s.amountDiffers -> { Text("Вручную. По градации было бы ${ActorShiftFormViewModel.rub(s.preview!!)} ₽.", color = Cb.colors.textSecondary, fontSize = 12.sp); TextButton(onClick = viewModel::resetAmount) { Text("Вернуть") } }
                        s.preview != null -> Text("По градации актёра: ${ActorShiftFormViewModel.rub(s.preview!!)} ₽. Можно поправить.", color = Cb.colors.textSecondary, fontSize = 12.sp)
                    }
                }
            }
            // The error appears at the bottom, after all sections, and only while state.error is
            // non-null.
            state.error?.let { e -> Text(e, Modifier.padding(16.dp), color = Cb.colors.negative, fontSize = 13.sp) }
            // The spacer leaves room after the last element so it can scroll clear of the screen
            // edge.
            Spacer(Modifier.size(40.dp))
        }
    }
}

@Composable private fun Card(content: @Composable () -> Unit) {
    // Horizontal padding is applied before the background, so the rounded surface is inset 16dp
    // from the screen edges.
    Column(Modifier.padding(horizontal = 16.dp).fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))) { content() }
}

@Composable private fun Field(value: String, onChange: (String) -> Unit, hint: String, tag: String, kb: KeyboardType) {
    // Container and indicator colours are transparent so the field blends into the Card surface,
    // and the hint is drawn as a placeholder that shows only while the value is empty.
    TextField(value = value, onValueChange = onChange, modifier = Modifier.fillMaxWidth().testTag(tag), placeholder = { Text(hint) },
        keyboardOptions = KeyboardOptions(keyboardType = kb), singleLine = true,
        colors = TextFieldDefaults.colors(focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent, focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent))
}
