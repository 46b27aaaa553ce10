/*
 * Builds the Compose screens for contract requests: a filterable list, a detail view with the
 * document check and manager actions, and a creation form. Each screen collects its view model's
 * state flow with the lifecycle and renders it. Taps call the view model's methods, and dialog
 * visibility lives in remembered local state. The list and detail screens share the Screen
 * scaffold, while the form builds its own. Field, ReasonDialog, NumberField, TextInput, Choice and
 * Picker are small private helpers. Leaving a screen is driven by state flags: a true deleted
 * leaves the detail screen, and a true done closes the form.
 */
package com.miroren.feature.requests

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.ContractRequest
import com.miroren.core.model.ContractRequests
import com.miroren.core.ui.Cb
import java.time.Instant
import java.time.ZoneOffset

/**
 * Attention colour for the incomplete-package message and for the confirm text of reason dialogs;
 * it is internal, so other files of the module can use it too.
 */
internal val red = Color(0xFFDC2626)

/** Status filter values of the list; "ALL" shows every request. */
private val FILTERS = listOf("ALL", "PENDING_DOCUMENTS", "PENDING", "APPROVED", "REJECTED", "LINKED")

/** Вторичный экран с кнопкой «Назад», заголовком и действиями в шапке. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun Screen(
    title: String,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = emptyActions,
    content: @Composable (Modifier) -> Unit,
) {
    // The Scaffold's inner padding reaches content only as a Modifier, so content must apply mod
    // to its root or it draws under the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("screen-back"), content = backIcon)
                },
                actions = actions,
            )
        },
    ) { padding -> content(Modifier.padding(padding)) }
}

/** Заявки на оформление: список с фильтром по статусу и кнопкой новой заявки. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContractRequestsScreen(
    onBack: () -> Unit,
    onOpenRequest: (Int) -> Unit,
    onCreate: () -> Unit,
    viewModel: ContractRequestsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED and resumes
    // with the latest value; reading through by recomposes on every new ListState.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Screen("Заявки", onBack) { mod ->
        Box(mod.fillMaxSize()) {
            // The pull indicator spins only for reloads over existing items. The first load with
            // an empty list shows the inline spinner further down instead, so the two never appear
            // together.
            PullToRefreshBox(
                isRefreshing = state.loading && state.items.isNotEmpty(),
                onRefresh = remember(viewModel) { ContractRequestsReload(viewModel) },
                modifier = Modifier.fillMaxSize(),
            ) {
                // Filter chips, spinner, error and empty notices are items of the same LazyColumn,
                // so they scroll with the rows and the pull gesture works over them too.
                LazyColumn(Modifier.fillMaxSize().testTag("cr-list")) {
                    item {
                        // Row is written out in full because it isn't imported, and the plain name
                        // resolves to this package's own Row(request, onClick).
                        androidx.compose.foundation.layout.Row(
                            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // There is one chip per FILTERS entry, tagged cr-filter-<code>. The
                            // chip whose code equals state.filter is selected. ALL gets the fixed
                            // label Все, and every other code takes its title from
                            // ContractRequests.statusTitle.
                            FILTERS.forEach { f ->
                                FilterChip(
                                    selected = state.filter == f,
                                    onClick = { viewModel.setFilter(f) },
                                    label = { Text(if (f == "ALL") "Все" else ContractRequests.statusTitle(f)) },
                                    modifier = Modifier.testTag("cr-filter-$f"),
                                )
                            }
                        }
                    }
                    if (state.loading && state.items.isEmpty()) {
                        item { CircularProgressIndicator(Modifier.padding(24.dp)) }
                    }
                    // An error is shown even when older items are present, as a row above them;
                    // its retry button invokes the ContractRequestsLoad remembered for this view
                    // model.
                    state.error?.let { error ->
                        item {
                            Column(Modifier.padding(16.dp)) {
                                Text(error, color = MaterialTheme.colorScheme.error)
                                TextButton(
                                    onClick = remember(viewModel) { ContractRequestsLoad(viewModel) },
                                    content = retryButtonContent,
                                )
                            }
                        }
                    }
                    val visible = state.filtered
                    // Three exclusive cases. No items after a finished, error-free load gives
                    // Заявок пока нет. Loaded items that the filter leaves out of visible give
                    // filterEmptyItem. Otherwise there is no notice. For example, with 5 loaded
                    // items and a filter for which state.filtered returns none, the second branch
                    // runs.
                    if (!state.loading && state.error == null && state.items.isEmpty()) {
                        item { Text("Заявок пока нет", Modifier.padding(24.dp).testTag("cr-empty"), color = Cb.colors.textSecondary) }
                    } else if (state.items.isNotEmpty() && visible.isEmpty()) {
                        item(content = filterEmptyItem)
                    }
                    // Rows are keyed by request id, so ids must be unique within visible, since
                    // LazyColumn rejects duplicate keys. Stable keys keep each row attached to its
                    // request when the filter changes the set.
                    items(visible.size, key = { visible[it].id }) { with(RequestRowItem(visible, onOpenRequest)) { Content(it) } }
                }
            }
            // The button sits in the outer Box after the refresh box, so it draws above the list
            // at the bottom-end corner and stays put while the list scrolls.
            FloatingActionButton(
                onClick = onCreate,
                modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp).testTag("cr-create"),
                content = addRequestIcon,
            )
        }
    }
}

/** Row of the contract requests list. */
@Composable
internal fun Row(request: ContractRequest, onClick: () -> Unit) {
    // clickable comes before padding, so the padded margin around the texts also reacts to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .testTag("cr-row-${request.id}"),
    ) {
        // A blank full name falls back to the request number, e.g. Заявка #42.
        Text(request.fullName.ifBlank { "Заявка #${request.id}" }, style = MaterialTheme.typography.titleMedium)
        // Only the names that exist are joined. A position and a project without a department give
        // two names joined by ·, and all three missing give an empty text.
        Text(
            listOfNotNull(request.position?.name, request.department?.name, request.project?.name).joinToString(" · "),
            color = Cb.colors.textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
        Text("${request.statusDisplay} · ${request.rateDisplay}", style = MaterialTheme.typography.bodySmall)
    }
}

/** Заявка: данные, проверка документов, одобрение (в т.ч. без полного пакета), отказ, удаление. */
@Composable
fun ContractRequestDetailScreen(
    onBack: () -> Unit,
    viewModel: ContractRequestDetailViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val uriHandler = LocalUriHandler.current
    // Open flag of the force-approve confirmation.
    var askForce by remember { mutableStateOf(false) }
    // Reject and delete dialogs use a nullable text for both visibility and content. Null hides
    // the dialog; a string shows it with that string in the reason field. Opening with an empty
    // string therefore starts with a blank reason.
    var rejectReason by remember { mutableStateOf<String?>(null) }
    var deleteReason by remember { mutableStateOf<String?>(null) }
    // Keyed on state.deleted, so the effect reruns only when the flag changes, and onBack fires
    // once after a delete. If the state already says deleted when the screen enters composition,
    // it leaves at once.
    LaunchedEffect(state.deleted) { if (state.deleted) onBack() }

    Screen(
        "Заявка",
        onBack,
        {
            // The delete action is offered only to managers and only once a request is loaded;
            // tapping it opens the delete dialog with an empty reason.
            if (viewModel.isManager && state.request != null) {
                IconButton(
                    onClick = { deleteReason = "" },
                    modifier = Modifier.testTag("cr-delete"),
                    content = deleteRequestIcon,
                )
            }
        },
    ) { mod ->
        Column(
            mod.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp).testTag("cr-detail"),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The spinner and the error with its retry button sit above the data, so they stay
            // visible even while no request is loaded.
            if (state.loading) CircularProgressIndicator()
            state.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("cr-error"))
                TextButton(onClick = viewModel::load, content = retryButtonContent)
            }
            // Without a request the rest of the column is skipped, so every line below may read r
            // without null checks.
            val r = state.request ?: return@Column
            Text(r.fullName.ifBlank { "Заявка #${r.id}" }, style = MaterialTheme.typography.headlineSmall)
            Text(r.statusDisplay, modifier = Modifier.testTag("cr-status"))
            // Field drops rows whose value is null or blank, so a missing project, contact or date
            // simply does not appear.
            Field("Проект", r.project?.name)
            Field("Департамент", r.department?.name)
            Field("Должность", r.position?.name)
            Field("Оплата", "${r.paymentTypeDisplay} · ${r.rateDisplay}")
            // Tax is appended only when set: a taxRate of 6 adds " · налог 6%" after the
            // employment type, while null adds nothing.
            Field("Оформление", r.employmentTypeDisplay + (r.taxRate?.let { " · налог $it%" } ?: ""))
            Field("Начало работы", r.formattedStartDate)
            Field("Telegram", r.telegramUsername)
            Field("Телефон", r.phone)
            Field("Почта", r.email)
            r.rejectionReason?.let { Field("Причина отказа", it) }
            // The documents button appears only when a link exists, and it hands the link
            // unchanged to the platform URI handler.
            r.documentsLink?.let { link ->
                OutlinedButton(
                    onClick = { uriHandler.openUri(link) },
                    modifier = Modifier.testTag("cr-open-docs"),
                    content = openOnDiskButtonContent,
                )
            }
            if (state.docsLoading) CircularProgressIndicator()
            // The document block shows only once docs are present. It gives a complete or
            // incomplete verdict, then puts each missing document, each warning and each uploaded
            // file on its own line.
            state.docs?.let { docs ->
                Text(
                    if (docs.validation.complete) "Пакет документов полный" else "Пакет документов неполный",
                    color = if (docs.validation.complete) Cb.colors.textPrimary else red,
                    modifier = Modifier.testTag("cr-docs-state"),
                )
                // A missing document with a blank name is listed by its type instead.
                docs.validation.missing.forEach { Text("Нет: ${it.name.ifBlank { it.type }}", style = MaterialTheme.typography.bodySmall) }
                docs.validation.warnings.forEach { Text("${it.name}: ${it.message}", style = MaterialTheme.typography.bodySmall) }
                docs.uploadedDocuments.forEach { Text("${it.typeDisplay} · ${it.originalName}", style = MaterialTheme.typography.bodySmall) }
            }
            // Approve and reject appear only to managers, and only while the status is PENDING or
            // PENDING_DOCUMENTS. While processing is true, a spinner replaces both buttons, so no
            // second action can be started from here.
            if (viewModel.isManager && (r.status == "PENDING" || r.status == "PENDING_DOCUMENTS")) {
                if (state.processing) CircularProgressIndicator()
                else androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // complete == false holds only when docs are loaded and incomplete. While docs
                    // is still null, approval runs at once with force false.
                    Button(
                        onClick = {
                            // Без полного пакета — сначала подтверждение, потом одобрение с force.
                            if (state.docs?.validation?.complete == false) askForce = true else viewModel.approve(false)
                        },
                        modifier = Modifier.weight(1f).testTag("cr-approve"),
                        content = approveButtonContent,
                    )
                    // Opens the reject dialog with an empty reason.
                    OutlinedButton(
                        onClick = { rejectReason = "" },
                        modifier = Modifier.weight(1f).testTag("cr-reject"),
                        content = rejectButtonContent,
                    )
                }
            }
        }
    }

    // Confirming closes the dialog before approve(true) runs. Cancel and outside dismissal only
    // close it, without calling the view model.
    if (askForce) {
        AlertDialog(
            onDismissRequest = { askForce = false },
            title = incompletePackageTitle,
            text = incompletePackageText,
            confirmButton = {
                TextButton(
                    onClick = { askForce = false; viewModel.approve(true) },
                    modifier = Modifier.testTag("cr-approve-force"),
                    content = approveButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { askForce = false }, content = cancelApproveButtonContent) },
        )
    }
    // On confirm the dialog state is cleared first. reject then receives the reason captured in
    // this composition, which is the last typed text, because onReason writes every keystroke back
    // into rejectReason.
    rejectReason?.let { reason ->
        ReasonDialog(
            title = "Отклонить заявку?",
            reason = reason,
            tag = "cr-reject",
            onReason = { rejectReason = it },
            onConfirm = { rejectReason = null; viewModel.reject(reason) },
            onDismiss = { rejectReason = null },
        )
    }
    // Same flow for deletion; when the view model later sets deleted, the effect above navigates
    // back.
    deleteReason?.let { reason ->
        ReasonDialog(
            title = "Удалить заявку?",
            reason = reason,
            tag = "cr-delete",
            onReason = { deleteReason = it },
            onConfirm = { deleteReason = null; viewModel.delete(reason) },
            onDismiss = { deleteReason = null },
        )
    }
}

/**
 * Dialog with a reason field whose text is owned by the caller: each keystroke leaves through
 * onReason and comes back as reason. tag prefixes the test tags, so cr-reject gives
 * cr-reject-reason and cr-reject-confirm.
 */
@Composable
private fun ReasonDialog(
    title: String,
    reason: String,
    tag: String,
    onReason: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = reason,
                onValueChange = onReason,
                label = { Text("Причина") },
                modifier = Modifier.fillMaxWidth().testTag("$tag-reason"),
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm, modifier = Modifier.testTag("$tag-confirm")) { Text("Подтвердить", color = red) }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelButtonContent) },
    )
}

/**
 * Label-over-value block that renders nothing for null or blank values, so callers can pass
 * optional fields without checks.
 */
@Composable
private fun Field(label: String, value: String?) {
    if (value.isNullOrBlank()) return
    Column {
        Text(label, color = Cb.colors.textSecondary, style = MaterialTheme.typography.labelMedium)
        Text(value)
    }
}

/** Новая заявка на оформление; закрывается после сохранения. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateContractRequestScreen(
    onCreated: () -> Unit,
    viewModel: CreateContractRequestViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    var pickDate by remember { mutableStateOf(false) }
    // Keyed on done, so onCreated runs once when the view model reports that the save finished.
    LaunchedEffect(state.done) { if (state.done) onCreated() }

    // The close icon also calls onCreated, so leaving without saving takes the same path as
    // leaving after a save.
    Scaffold(
        topBar = {
            TopAppBar(
                title = newRequestTitle,
                navigationIcon = { IconButton(onClick = onCreated, content = closeIcon) },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp).testTag("cr-form"),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Pickers receive id–name pairs. Project and department use the remembered SetProject
            // and SetDepartment handlers, while the position picker writes positionId straight
            // into a state copy.
            Picker("Проект", state.projects.map { it.id to it.name }, state.projectId, "cr-project",
                remember(viewModel) { SetProject(viewModel) })
            // Each spinner appears above its picker while the matching loading flag is true.
            if (state.loadingDepts) CircularProgressIndicator()
            Picker("Департамент", state.departments.map { it.id to it.name }, state.departmentId, "cr-department",
                remember(viewModel) { SetDepartment(viewModel) })
            if (state.loadingPositions) CircularProgressIndicator()
            Picker("Должность", state.positions.map { it.id to it.name }, state.positionId, "cr-position") { id ->
                viewModel.update { it.copy(positionId = id) }
            }
            // Payment type is stored as a code (SHIFT, PROJECT or MONTHLY), and the chips show
            // Russian labels for each code.
            Choice(listOf("SHIFT" to "Сменная", "PROJECT" to "Аккорд", "MONTHLY" to "Помесячная"), state.paymentType, "cr-pay") { v ->
                viewModel.update { it.copy(paymentType = v) }
            }
            // Only the rate fields of the chosen payment type are shown. Switching type changes
            // nothing but paymentType, so values typed for other types stay in the state. For
            // example, a shiftRate of 3000 survives a switch to MONTHLY and reappears on switching
            // back.
            when (state.paymentType) {
                "SHIFT" -> {
                    NumberField("Ставка за смену, ₽", state.shiftRate, "cr-shift-rate") { v -> viewModel.update { it.copy(shiftRate = v) } }
                    NumberField("Переработка, ₽/час", state.overtimeRate, "cr-overtime-rate") { v -> viewModel.update { it.copy(overtimeRate = v) } }
                    NumberField("Километраж, ₽/км", state.mileageRate, "cr-mileage-rate") { v -> viewModel.update { it.copy(mileageRate = v) } }
                }
                "PROJECT" -> NumberField("Сумма за проект, ₽", state.projectRate, "cr-project-rate") { v -> viewModel.update { it.copy(projectRate = v) } }
                "MONTHLY" -> NumberField("В месяц, ₽", state.monthlyRate, "cr-monthly-rate") { v -> viewModel.update { it.copy(monthlyRate = v) } }
            }
            // Employment type codes SZ, IP and OOO are chosen the same way as the payment type.
            Choice(listOf("SZ" to "Самозанятый", "IP" to "ИП", "OOO" to "ООО"), state.employmentType, "cr-employment") { v ->
                viewModel.update { it.copy(employmentType = v) }
            }
            NumberField("Налог, %", state.taxRate, "cr-tax") { v -> viewModel.update { it.copy(taxRate = v) } }
            // Tapping opens the date dialog; the label prints startDate in LocalDate's ISO form,
            // year-month-day.
            OutlinedButton(onClick = { pickDate = true }, modifier = Modifier.fillMaxWidth().testTag("cr-start-date")) {
                Text("Начало работы: ${state.startDate}")
            }
            TextInput("Telegram", state.telegram, "cr-telegram") { v -> viewModel.update { it.copy(telegram = v) } }
            TextInput("Телефон", state.phone, "cr-phone") { v -> viewModel.update { it.copy(phone = v) } }
            TextInput("Почта", state.email, "cr-email") { v -> viewModel.update { it.copy(email = v) } }
            TextInput("Ссылка на документы", state.documentsLink, "cr-docs-link") { v -> viewModel.update { it.copy(documentsLink = v) } }
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("cr-form-error")) }
            // The button is disabled while saving is true, so repeated taps cannot start a second
            // save from here.
            Button(
                onClick = remember(viewModel) { SaveContractRequest(viewModel) },
                enabled = !state.saving,
                modifier = Modifier.fillMaxWidth().testTag("cr-save"),
                content = createButtonContent,
            )
        }
    }

    if (pickDate) {
        // The picker works in UTC milliseconds, so the date goes in as its UTC midnight and comes
        // back through UTC as well. Mixing in the device zone on either side could shift the day
        // by one.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = state.startDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        DatePickerDialog(
            onDismissRequest = { pickDate = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickDate = false
                        pickerState.selectedDateMillis?.let { ms ->
                            val date = Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate()
                            // With nothing selected the dialog still closes and startDate stays
                            // unchanged.
                            viewModel.update { it.copy(startDate = date) }
                        }
                    },
                    content = doneButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { pickDate = false }, content = cancelButtonContent) },
        ) { DatePicker(pickerState) }
    }
}

/**
 * The decimal keyboard is only an input hint: the value stays a String, and nothing here parses or
 * checks it.
 */
@Composable
private fun NumberField(label: String, value: String, tag: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth().testTag(tag),
    )
}

/**
 * Same single-line field with the default keyboard.
 */
@Composable
private fun TextInput(label: String, value: String, tag: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().testTag(tag),
    )
}

/**
 * Row of single-choice chips built from code–label pairs. The chip whose code equals selected is
 * highlighted, and each chip is tagged <tag>-<code>, e.g. cr-pay-SHIFT.
 */
@Composable
private fun Choice(options: List<Pair<String, String>>, selected: String, tag: String, onSelect: (String) -> Unit) {
    androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { (value, label) ->
            FilterChip(
                selected = selected == value,
                onClick = { onSelect(value) },
                label = { Text(label) },
                modifier = Modifier.testTag("$tag-$value"),
            )
        }
    }
}

/** Field-like button that opens a dropdown of [options]. */
@Composable
private fun Picker(label: String, options: List<Pair<Int, String>>, selected: Int?, tag: String, onSelect: (Int?) -> Unit) {
    // The menu's open flag is local to each Picker instance.
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth().testTag(tag)) {
            // Shows the name of the option whose id equals selected; a null selection, or an id
            // missing from options, shows не выбрано.
            Text("$label: " + (options.firstOrNull { it.first == selected }?.second ?: "не выбрано"))
        }
        // Choosing an item closes the menu before reporting its id. Ids come only from options, so
        // the callback never receives null from here.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEach { (id, name) ->
                DropdownMenuItem(
                    text = { Text(name) },
                    onClick = { open = false; onSelect(id) },
                    modifier = Modifier.testTag("$tag-$id"),
                )
            }
        }
    }
}
