/*
 * Compose screens for advances: a detail view with confirm and reject actions, a form to issue an
 * advance to an employee, and a form to request one for yourself. Each screen collects its view
 * model's state and renders from that snapshot. User actions go back to the view model through
 * callback objects built once per view model with remember(viewModel), so recompositions reuse
 * them. The two forms share AdvanceFormScaffold for the app bar and scrolling column, and
 * AdvancePicker for dropdown choices. Each form calls onSaved when state.done becomes true.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.AdvanceStatus
import com.miroren.core.model.Money
import com.miroren.core.model.PAYMENT_METHODS

/** Аванс: сумма, участники, статус; подтверждение или отклонение для того, кто решает. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdvanceDetailScreen(
    onBack: () -> Unit,
    viewModel: AdvanceDetailViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, so the UI
    // resumes from the latest state when it returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = AdvanceFormsComposableSingletons.lambda_2,
                navigationIcon = { IconButton(onClick = onBack, content = AdvanceFormsComposableSingletons.lambda_3) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag("advance-detail"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // An error appears at the top with a retry button. It does not hide an advance that is
            // already loaded.
            state.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
                TextButton(
                    onClick = remember(viewModel) { ReloadAdvanceDetailRef(viewModel) },
                    content = AdvanceFormsComposableSingletons.lambda_4,
                )
            }
            val a = state.advance
            // Before the advance arrives, the spinner shows only when there is no error, so a
            // failed first load shows just the error and retry. return@Column ends the column
            // content early, but the dialogs below are still composed.
            if (a == null) {
                if (state.error == null) CircularProgressIndicator()
                return@Column
            }
            Text(Money.format(a.amount, true), style = MaterialTheme.typography.headlineLarge)
            // The header uses state.status when it is non-null, else the advance's own status. The
            // same precedence gates the action buttons below.
            Text("Аванс #${a.id} · ${AdvanceStatus.label(state.status ?: a.status)}", modifier = Modifier.testTag("advance-status"))
            DetailLine("Получатель", a.recipientName)
            a.issuedByName?.let { DetailLine("Выдал", it) }
            a.createdByName?.let { DetailLine("Оформил запись", it) }
            a.projectName?.let { DetailLine("Проект", it) }
            DetailLine("Способ", a.paymentMethodLabel)
            DetailLine("Дата", a.day)
            a.comment?.let { DetailLine("Комментарий", it) }
            // Request line: "#12 · Name" when the requester is known, and just "#12" otherwise.
            a.fromRequest?.let { DetailLine("По запросу", "#${it.id}" + (it.requestedBy?.let { n -> " · $n" } ?: "")) }
            a.confirmedByLabel?.let { DetailLine("Подтвердил", it) }
            a.rejectionReason?.let { DetailLine("Причина отказа", it) }
            // Checks a.status, not state.status, so this line follows the loaded record even after
            // a local status change.
            if (a.status == AdvanceStatus.PENDING) DetailLine("Подтверждение получения", a.expectedConfirmerName)
            // While busy, the spinner replaces the buttons. Otherwise the buttons appear only for
            // a pending status and when a.canDecide returns true for viewModel.myId and the role,
            // with a null role passed as empty.
            if (state.busy) CircularProgressIndicator()
            else if ((state.status ?: a.status) == AdvanceStatus.PENDING && a.canDecide(viewModel.myId, viewModel.role.orEmpty())) {
                // Equal weights split the row into two buttons of the same width.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(
                        onClick = remember(viewModel) { AdvanceDetailConfirmRef(viewModel) },
                        modifier = Modifier.weight(1f).testTag("advance-confirm"),
                        content = AdvanceFormsComposableSingletons.lambda_5,
                    )
                    OutlinedButton(
                        onClick = remember(viewModel) { AskRejectAdvanceDetailRef(viewModel) },
                        modifier = Modifier.weight(1f).testTag("advance-reject"),
                        content = AdvanceFormsComposableSingletons.lambda_6,
                    )
                }
            }
        }
    }

    // Second-step dialog shown while state.confirmForOther is set. Outside taps and the cancel
    // button share one remembered callback. The recipient line is empty if the advance is null.
    if (state.confirmForOther) {
        val dismiss = remember(viewModel) { DismissForOtherAdvanceDetailRef(viewModel) }
        AlertDialog(
            onDismissRequest = dismiss,
            title = AdvanceFormsComposableSingletons.lambda_9,
            text = { Text("Получатель: ${state.advance?.recipientName.orEmpty()}") },
            confirmButton = {
                TextButton(
                    onClick = remember(viewModel) { AdvanceDetailConfirmAltRef(viewModel) },
                    modifier = Modifier.testTag("advance-confirm-other"),
                    content = AdvanceFormsComposableSingletons.lambda_7,
                )
            },
            dismissButton = { TextButton(onClick = dismiss, content = AdvanceFormsComposableSingletons.lambda_8) },
        )
    }
    // Reject dialog: the reason field is bound to state.reason through onReason. The confirm
    // button has no enabled gate here, so an empty reason reaches viewModel.reject.
    if (state.rejecting) {
        AlertDialog(
            onDismissRequest = viewModel::dismissReject,
            title = { Text("Отклонить аванс?") },
            text = {
                OutlinedTextField(
                    value = state.reason,
                    onValueChange = viewModel::onReason,
                    label = { Text("Причина") },
                    modifier = Modifier.fillMaxWidth().testTag("advance-reject-reason"),
                )
            },
            confirmButton = {
                TextButton(onClick = viewModel::reject, modifier = Modifier.testTag("advance-reject-confirm")) {
                    Text("Отклонить", color = Red)
                }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissReject, content = AdvanceFormsComposableSingletons.lambda_8) },
        )
    }
}

/** Выдача аванса сотруднику: получатель, проект, сумма, способ, комментарий. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateAdvanceScreen(
    onSaved: () -> Unit,
    viewModel: CreateAdvanceViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The effect restarts whenever done changes and calls onSaved only on the true value, so it
    // runs once per flip to true.
    LaunchedEffect(state.done) { if (state.done) onSaved() }
    // onSaved also serves as onBack, so the back arrow runs the same callback as a finished save.
    AdvanceFormScaffold("Выдать аванс", "create-advance", onSaved) {
        // The loading spinner sits above the fields, which stay visible and usable while the lists
        // load.
        if (state.loading) CircularProgressIndicator()
        // The recipient name falls back from fullName to username to "Сотрудник #id". Id 7 with no
        // names shows "Сотрудник #7".
        AdvancePicker(
            label = "Получатель",
            options = state.members.map { it.id to (it.fullName ?: it.username ?: "Сотрудник #${it.id}") },
            selected = state.recipientId,
            tag = "create-advance-recipient",
            onSelect = remember(viewModel) { CreateAdvanceRecipientRef(viewModel) },
        )
        AdvancePicker(
            label = "Проект",
            options = state.projects.map { it.id to it.name },
            selected = state.projectId,
            tag = "create-advance-project",
            onSelect = remember(viewModel) { CreateAdvanceProjectRef(viewModel) },
        )
        OutlinedTextField(
            value = state.amount,
            onValueChange = remember(viewModel) { CreateAdvanceAmountRef(viewModel) },
            label = { Text("Сумма, ₽") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("create-advance-amount"),
        )
        AdvancePicker(
            label = "Способ",
            options = PAYMENT_METHODS,
            selected = state.method,
            tag = "create-advance-method",
            onSelect = remember(viewModel) { CreateAdvanceMethodRef(viewModel) },
        )
        OutlinedTextField(
            value = state.comment,
            onValueChange = remember(viewModel) { CreateAdvanceCommentRef(viewModel) },
            label = { Text("Комментарий") },
            modifier = Modifier.fillMaxWidth().testTag("create-advance-comment"),
        )
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("create-advance-error")) }
        // Enabled follows only state.canSave. During saving the spinner replaces the label, but
        // whether another tap is possible still depends on canSave.
        Button(
            onClick = viewModel::save,
            enabled = state.canSave,
            modifier = Modifier.fillMaxWidth().testTag("create-advance-save"),
        ) { if (state.saving) CircularProgressIndicator() else Text("Выдать") }
    }
}

/** Запрос аванса себе: проект, статья, сумма, комментарий. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RequestAdvanceScreen(
    onSaved: () -> Unit,
    viewModel: RequestAdvanceViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    LaunchedEffect(state.done) { if (state.done) onSaved() }
    AdvanceFormScaffold("Запросить аванс", "request-advance", onSaved) {
        OutlinedTextField(
            value = state.amount,
            onValueChange = remember(viewModel) { RequestAdvanceAmountRef(viewModel) },
            label = { Text("Сумма, ₽") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("request-advance-amount"),
        )
        AdvancePicker(
            label = "Проект",
            options = state.projects.map { it.id to it.name },
            selected = state.projectId,
            tag = "request-advance-project",
            onSelect = remember(viewModel) { RequestAdvanceProjectRef(viewModel) },
        )
        // Here the loading spinner sits between the project and category pickers, above the list
        // it is waiting for.
        if (state.loading) CircularProgressIndicator()
        AdvancePicker(
            label = "Статья",
            options = state.categories.map { it.id to it.name },
            selected = state.categoryId,
            tag = "request-advance-category",
            onSelect = remember(viewModel) { RequestAdvanceCategoryRef(viewModel) },
        )
        OutlinedTextField(
            value = state.comment,
            onValueChange = remember(viewModel) { RequestAdvanceCommentRef(viewModel) },
            label = { Text("Комментарий") },
            modifier = Modifier.fillMaxWidth().testTag("request-advance-comment"),
        )
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("request-advance-error")) }
        // Success and error texts come straight from state and can both show at once.
        state.success?.let { Text(it, color = Green, modifier = Modifier.testTag("request-advance-success")) }
        // Gated by state.valid rather than a separate save flag, so a repeat tap during saving is
        // blocked only if valid turns false.
        Button(
            onClick = viewModel::save,
            enabled = state.valid,
            modifier = Modifier.fillMaxWidth().testTag("request-advance-save"),
        ) { if (state.saving) CircularProgressIndicator() else Text("Отправить запрос") }
    }
}

/** Общая оболочка форм аванса: заголовок с кнопкой «назад» и прокручиваемая колонка полей. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdvanceFormScaffold(title: String, tag: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Scaffold padding is applied before fillMaxSize and the scroll, so content starts below the
    // app bar. The inner 16 dp padding comes after verticalScroll, so it scrolls with the fields.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { IconButton(onClick = onBack, content = AdvanceFormsComposableSingletons.lambda_1) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag(tag),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

/**
 * Two-line block with a small muted label above the plain value.
 */
@Composable
private fun DetailLine(label: String, value: String) {
    Column {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text(value)
    }
}

/** Field-like button that opens a dropdown of [options]; shows the label of [selected]. */
@Composable
private fun <T> AdvancePicker(
    label: String,
    options: List<Pair<T, String>>,
    selected: T?,
    tag: String,
    onSelect: (T) -> Unit,
) {
    // Each picker instance has its own open flag, which resets when the picker leaves composition.
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth().testTag(tag)) {
            // Shows "не выбрано" when selected is null or matches no option, unlike CbPickerRow,
            // which falls back to the first option.
            Text("$label: " + (options.firstOrNull { it.first == selected }?.second ?: "не выбрано"))
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Item tags are "$tag-$value", so tag "create-advance-project" with value 4 gives
            // "create-advance-project-4", and a null value gives "...-null". Choosing an item
            // closes the menu before calling onSelect.
            options.forEach { (value, text) ->
                DropdownMenuItem(
                    text = { Text(text) },
                    onClick = { open = false; onSelect(value) },
                    modifier = Modifier.testTag("$tag-$value"),
                )
            }
        }
    }
}
