/*
 * Renders the shift entry form for creating or editing a timesheet entry from the view model's
 * state, and sends every edit back through view model handlers. Date and time are edited in
 * dialogs whose visibility lives in local state. The server-warning and delete confirmations
 * follow flags in the state. Saving starts from the top-bar button, and once the state reports
 * done after a save or delete, the screen calls onSaved, which the close button also uses. While
 * offline, a notice says the entry will be queued.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Money
import com.miroren.core.model.TimesheetEntry
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbPickerRow
import com.miroren.core.ui.CbSectionHeader
import java.time.Instant
import java.time.ZoneOffset

/**
 * Форма смены: проект, за кого, дата (не раньше окна задним числом), начало и конец,
 * обеды, недосып, перепробег, питание, комментарий. Предупреждение сервера подтверждается
 * отдельно; при редактировании смену можно удалить.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimesheetFormScreen(onSaved: () -> Unit, viewModel: TimesheetFormViewModel = hiltViewModel()) {
    val s by viewModel.state.collectAsStateWithLifecycle()
    // isOnline only toggles the offline notice here; it does not disable saving.
    val online by viewModel.isOnline.collectAsStateWithLifecycle()
    // Open flag of the date dialog.
    var datePickerOpen by remember { mutableStateOf(false) }
    // Какое время правится в диалоге: "start" | "end"; null — диалог закрыт.
    var timeFor by remember { mutableStateOf<String?>(null) }

    // Keyed on done, so onSaved runs once when a save or delete completes.
    LaunchedEffect(s.done) { if (s.done) onSaved() }

    // The close icon calls onSaved directly without saving, and Сохранить stays disabled while a
    // save runs.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(if (s.isEdit) "Смена" else "Новая смена") },
            navigationIcon = {
                IconButton(onClick = onSaved, modifier = Modifier.testTag("ts-form-cancel")) {
                    Icon(Icons.Outlined.Close, contentDescription = "Отмена")
                }
            },
            actions = {
                TextButton(onClick = SaveAction(viewModel), enabled = !s.saving, modifier = Modifier.testTag("ts-save")) {
                    Text("Сохранить", fontWeight = FontWeight.Bold)
                }
            },
        )
    }, containerColor = MaterialTheme.colorScheme.surfaceContainer) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding().verticalScroll(rememberScrollState()).testTag("ts-form")) {
            if (!online) {
                Text(
                    "Нет сети — смена уйдёт в очередь и отправится автоматически",
                    Modifier.padding(16.dp).testTag("ts-form-offline"),
                    color = Cb.colors.warning, fontSize = 13.sp,
                )
            }

            // Project and target pickers appear only for a new entry, so an edited entry's project
            // and person cannot be changed from this form.
            if (!s.isEdit) {
                CbSectionHeader("Проект")
                Card {
                    // A null option labelled Не выбран is prepended, so the picker can both show
                    // and return no project.
                    CbPickerRow("Проект", listOf<Pair<Int?, String>>(null to "Не выбран") + s.projects.map { it.id to it.name },
                        s.projectId, ProjectSelectedAction(viewModel), "ts-project")
                    // Выбор «за кого» — только если есть подчинённые.
                    if (s.subordinates.isNotEmpty()) {
                        CbDivider(Modifier.padding(start = 16.dp))
                        // The null target is labelled Я сам when selfIsShiftWorker is true and Не
                        // выбран otherwise.
                        CbPickerRow("За кого",
                            listOf<Pair<Int?, String>>(null to if (s.selfIsShiftWorker) "Я сам" else "Не выбран") +
                                s.subordinates.map { it.userId to it.label },
                            s.targetUserId, TargetSelectedAction(viewModel), "ts-target")
                    }
                }
            }

            CbSectionHeader("Смена")
            Card {
                // The date is shown through Money.dateRu from the date's ISO text; each row opens
                // its own dialog.
                Line("Дата", Money.dateRu(s.date.toString()), "ts-date") { datePickerOpen = true }
                CbDivider(Modifier.padding(start = 16.dp))
                Line("Начало", s.start, "ts-start") { timeFor = "start" }
                CbDivider(Modifier.padding(start = 16.dp))
                Line("Конец", s.end, "ts-end") { timeFor = "end" }
                // Overtime appears only when the state enables it and the minutes are positive;
                // zero minutes hide the row.
                if (s.showOvertime && s.overtimeMinutes > 0) {
                    CbDivider(Modifier.padding(start = 16.dp))
                    Text(
                        "Переработка: ${TimesheetEntry.mins(s.overtimeMinutes)}",
                        Modifier.padding(16.dp).testTag("ts-overtime"), color = Cb.colors.accent,
                    )
                }
            }
            // Both hints appear under the shift card only when the state provides them.
            s.kppHint?.let { Text(it, Modifier.padding(horizontal = 20.dp, vertical = 6.dp).testTag("ts-kpp-hint"), color = Cb.colors.textSecondary, fontSize = 12.sp) }
            s.backdateNotice?.let { Text(it, Modifier.padding(horizontal = 20.dp, vertical = 6.dp).testTag("ts-backdate"), color = Cb.colors.warning, fontSize = 12.sp) }

            // The extras section is built only if at least one of its four parts is enabled. Each
            // part brings its own dividers, and the lunch block has no leading divider.
            if (s.showLunches || s.showSleep || s.showMileage || s.showMeals) {
                CbSectionHeader("Доплаты")
                Card {
                    if (s.showLunches) {
                        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("Текущий обед", Modifier.weight(1f))
                            Switch(checked = s.currentLunch, onCheckedChange = CurrentLunchChangedAction(viewModel), modifier = Modifier.testTag("ts-current-lunch"))
                        }
                        CbDivider(Modifier.padding(start = 16.dp))
                        // Late lunch values are minutes: 0, 30 or 60.
                        CbPickerRow("Поздний обед", listOf(0 to "Нет", 30 to "30 мин", 60 to "1 ч"), s.lateLunch,
                            { m: Int -> viewModel.onLateLunch(m) }, "ts-late-lunch")
                    }
                    if (s.showSleep) {
                        CbDivider(Modifier.padding(start = 16.dp))
                        // Sleep options are 1 to 8 hours as Doubles plus a null Нет. takeIf maps a
                        // stored 0 to null, so Нет is marked; e.g. 0.0 becomes null and 3.0
                        // matches 3 ч.
                        CbPickerRow("Недосып", listOf<Pair<Double?, String>>(null to "Нет") + (1..8).map { it.toDouble() to "$it ч" },
                            s.sleepHours.takeIf { it > 0 }, SleepChangedAction(viewModel), "ts-sleep")
                    }
                    if (s.showMileage) {
                        CbDivider(Modifier.padding(start = 16.dp))
                        // Kilometres get a decimal keyboard and meals a whole-number one; both
                        // values stay strings.
                        Field("Перепробег, км", s.km, KmChangedAction(viewModel), "ts-km", KeyboardType.Decimal)
                    }
                    if (s.showMeals) {
                        CbDivider(Modifier.padding(start = 16.dp))
                        Field("Питание, шт.", s.meals, MealsChangedAction(viewModel), "ts-meals", KeyboardType.Number)
                    }
                }
            }

            CbSectionHeader("Комментарий")
            Card {
                TextField(
                    value = s.comment, onValueChange = CommentChangedAction(viewModel),
                    placeholder = { Text("Необязательно") },
                    modifier = Modifier.fillMaxWidth().testTag("ts-comment"), colors = flatField(),
                )
            }

            s.error?.let { Text(it, Modifier.padding(16.dp).testTag("ts-form-error"), color = Cb.colors.negative, fontSize = 13.sp) }

            // Delete is offered only when editing with the original entry present; the row ignores
            // taps while a delete runs.
            if (s.isEdit && s.original != null) {
                Spacer(Modifier.size(20.dp))
                Card {
                    Box(
                        Modifier.fillMaxWidth().clickable(enabled = !s.deleting) { viewModel.askDelete() }.padding(16.dp).testTag("ts-delete"),
                        contentAlignment = Alignment.Center,
                    ) { Text("Удалить", color = Cb.colors.negative) }
                }
            }
            Spacer(Modifier.size(40.dp))
        }

        // While saving or deleting, a dimmed layer with a spinner is drawn over the form.
        if (s.saving || s.deleting) {
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }

    if (datePickerOpen) {
        // DatePicker работает в UTC-полночи; дни раньше допустимого окна не выбираются.
        val earliest = s.earliest.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // selectableDates refuses days before earliest. Each day is checked by its UTC-midnight
        // millis, so the earliest day itself passes because its millis equal earliest.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = s.date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long) = utcTimeMillis >= earliest
            },
        )
        DatePickerDialog(
            onDismissRequest = { datePickerOpen = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let {
                        // Converting back through UTC gives the calendar day that was tapped,
                        // whatever the device zone; with no selection only the dialog closes.
                        viewModel.onDate(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate())
                    }
                    datePickerOpen = false
                }) { Text("Готово") }
            },
            dismissButton = { TextButton(onClick = { datePickerOpen = false }) { Text("Отмена") } },
        ) { DatePicker(state = pickerState) }
    }

    // timeFor picks which value the dialog edits. The picker state is remembered inside this
    // branch, so it is dropped on close and rebuilt from the current value on the next opening.
    timeFor?.let { which ->
        val current = if (which == "start") s.start else s.end
        // The text is split at the colon, and unparseable parts become 0: 9:05 gives hour 9 and
        // minute 5, while an empty string gives 00:00.
        val timeState = rememberTimePickerState(
            initialHour = current.substringBefore(':').toIntOrNull() ?: 0,
            initialMinute = current.substringAfter(':').toIntOrNull() ?: 0,
            is24Hour = true,
        )
        // Confirm formats the picked time as two-digit hour and minute, so 9 and 5 become 09:05,
        // then passes it to onStart or onEnd.
        AlertDialog(
            onDismissRequest = { timeFor = null },
            text = { TimePicker(state = timeState) },
            confirmButton = {
                TextButton(onClick = {
                    val t = "%02d:%02d".format(timeState.hour, timeState.minute)
                    if (which == "start") viewModel.onStart(t) else viewModel.onEnd(t)
                    timeFor = null
                }, modifier = Modifier.testTag("ts-time-ok")) { Text("Готово") }
            },
            dismissButton = { TextButton(onClick = { timeFor = null }) { Text("Отмена") } },
        )
    }

    // Предупреждение сервера: сохранить всё равно или вернуться к правке.
    s.confirmPreview?.let { warning ->
        AlertDialog(
            onDismissRequest = DismissConfirmAction(viewModel),
            title = { Text("Проверьте смену") },
            text = { Text(warning, modifier = Modifier.testTag("ts-preview-warning")) },
            confirmButton = {
                TextButton(onClick = ConfirmSaveAction(viewModel), modifier = Modifier.testTag("ts-preview-confirm")) {
                    Text("Подтвердить и сохранить")
                }
            },
            dismissButton = { TextButton(onClick = DismissConfirmAction(viewModel)) { Text("Изменить") } },
        )
    }

    // Shown while the state's confirmDelete is true; dismissal and cancel run DismissDeleteAction,
    // and confirm runs DeleteAction.
    if (s.confirmDelete) {
        AlertDialog(
            onDismissRequest = DismissDeleteAction(viewModel),
            title = { Text("Удалить переработку?") },
            text = { Text("Это действие нельзя отменить") },
            confirmButton = {
                TextButton(onClick = DeleteAction(viewModel), modifier = Modifier.testTag("ts-delete-confirm")) {
                    Text("Удалить", color = Cb.colors.negative)
                }
            },
            dismissButton = { TextButton(onClick = DismissDeleteAction(viewModel)) { Text("Отмена") } },
        )
    }
}

/**
 * Rounded surface block that groups rows. Padding comes before background, so the 16 dp side inset
 * stays outside the rounded fill.
 */
@Composable private fun Card(content: @Composable () -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp).fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))) { content() }
}

/** Строка «подпись — значение», открывающая выбор по нажатию. */
@Composable private fun Line(label: String, value: String, tag: String, onClick: () -> Unit) {
    // clickable precedes padding, so the whole padded row reacts to taps.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp).testTag(tag), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Text(value, color = Cb.colors.accent)
    }
}

/**
 * The label sits on the left, and the borderless input fills the rest of the row through weight;
 * the placeholder 0 shows only while the value is empty.
 */
@Composable private fun Field(label: String, value: String, onChange: (String) -> Unit, tag: String, kb: KeyboardType) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.padding(start = 16.dp))
        TextField(value = value, onValueChange = onChange, placeholder = { Text("0") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = kb), modifier = Modifier.weight(1f).testTag(tag), colors = flatField())
    }
}

/**
 * Transparent container and indicator colours let the fields blend into the Card surface without
 * an underline.
 */
@Composable private fun flatField() = TextFieldDefaults.colors(
    focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent,
    focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
)
