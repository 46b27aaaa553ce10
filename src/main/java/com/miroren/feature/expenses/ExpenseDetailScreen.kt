/*
 * Shows one expense in Compose, built entirely from the state flow of ExpenseDetailViewModel, and
 * sends every user action back to that view model as a call. Data runs one way. The state is
 * collected lifecycle-aware, `refreshFromCache` reloads it whenever `resumeKey` changes, and the
 * composables read the expense together with a separately held `status`, scene list, receipt and
 * error. That status overrides the cached one for edit gating, lock text and status colour.
 * Approve, reject, scene picking and reject-reason typing all go through view-model methods, and
 * the reject and scene dialogs appear only while their state flags are set. The private `Card` and
 * `DetailRow` give every section the same padded, rounded surface and label/value layout.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.miroren.core.data.expenses.ExpensesRepository
import com.miroren.core.model.ExpenseStatus
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbSectionHeader

/**
 * `onEdit` receives only the expense id. With the default `resumeKey` of null, the cache refresh
 * below runs once each time the screen enters composition.
 */
@Composable
fun ExpenseDetailScreen(
    onBack: () -> Unit,
    onEdit: (Int) -> Unit,
    /**
     * A change on this key re-reads the expense from the local cache.
     */
    resumeKey: Any? = null,
    viewModel: ExpenseDetailViewModel = hiltViewModel(),
) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so the
    // screen stops observing updates when it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The effect restarts only when `resumeKey` changes to a value that is not equal to the
    // previous one. Passing the same key again does not re-read the cache.
    LaunchedEffect(resumeKey) { viewModel.refreshFromCache() }
    // The expense is copied into a local so that the null check further down smart-casts it.
    // `state` is a delegated property, so `state.expense` could not be smart-cast across reads.
    val expense = state.expense

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Просмотр") },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("detail-back")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
                    }
                },
                actions = {
                    // Edit is offered only while the expense is editable with its current status.
                    if (expense != null &&
                        ExpensesRepository.isEditable(expense.copy(status = state.status))
                    ) {
                        // The editability check above uses a copy carrying `state.status`, so a
                        // status the view model has changed hides this button at once, even before
                        // the cached expense itself changes.
                        TextButton(
                            onClick = { onEdit(expense.id) },
                            modifier = Modifier.testTag("expense-edit"),
                        ) { Text("Изм.") }
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.surfaceContainer,
    ) { padding ->
        if (expense == null) {
            // Without an expense, only this centred message fills the content area.
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                Text("Расход не найден — обновите список", color = Cb.colors.textSecondary)
            }
            // Leaving the content lambda skips every section below. The reject dialog after the
            // Scaffold is still composed, because it lives outside this lambda.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .testTag("expense-detail"),
        ) {
            Card {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        Money.format(expense.amount, true),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.testTag("detail-amount"),
                    )
                    Text(Money.dateRu(expense.date), color = Cb.colors.textSecondary)
                    // The warning row appears only when the expense itself flags the amount
                    // mismatch, independent of status.
                    if (expense.isAmountMismatch) {
                        Row(
                            modifier = Modifier.padding(top = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                Icons.Filled.Warning,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = Cb.colors.warning,
                            )
                            Text(
                                " Сумма не найдена в чеке",
                                color = Cb.colors.warning,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }

            CbSectionHeader("Информация")
            Card {
                // The local `add(label, value)` drops null or blank values, and its
                // single-argument `add(label to value)` call resolves to the list's own add.
                // Category, subcategory and project use the list's add directly, so they are
                // skipped only when null, not when blank.
                val rows = buildList {
                    fun add(label: String, value: String?) {
                        // `isNullOrBlank` has a contract, so `value` is smart-cast to String here
                        // and the pair is `Pair<String, String>`.
                        if (!value.isNullOrBlank()) add(label to value)
                    }
                    add("Описание", expense.description)
                    expense.categoryName?.let { add("Категория" to it) }
                    expense.subcategoryName?.let { add("Подкатегория" to it) }
                    expense.projectName?.let { add("Проект" to it) }
                    // Byline: owner name plus the position name as the role qualifier.
                    if (!expense.userName.isNullOrBlank() && viewModel.showAuthor) {
                        // The byline is built only when the user name is non-blank and the view
                        // model allows showing the author. For example, a name "N" with position
                        // "P" gives "N, P", while a blank or null position gives just "N".
                        val byline = listOfNotNull(
                            expense.userName,
                            expense.positionName?.takeIf { it.isNotBlank() },
                        ).joinToString(", ")
                        add("Кто внёс", byline)
                    }
                    add("Комментарий", expense.comment)
                }
                // A divider goes before every row except the first, so a card with 3 rows gets 2
                // dividers.
                rows.forEachIndexed { index, (label, value) ->
                    if (index > 0) CbDivider(Modifier.padding(start = 16.dp))
                    DetailRow(label, value)
                }
                // While a local status is set, the label comes from `detailLabel` of
                // `state.status`. Otherwise it comes from `label` of the cached `expense.status`.
                // The colour below always follows `state.status`.
                val statusText = if (state.localStatus != null)
                    ExpenseStatus.detailLabel(state.status)
                else ExpenseStatus.label(expense.status)
                // An empty label hides the whole status row, divider included.
                if (statusText.isNotEmpty()) {
                    CbDivider(Modifier.padding(start = 16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            "Статус",
                            color = Cb.colors.textSecondary,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            statusText,
                            color = statusColor(state.status),
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.testTag("detail-status"),
                        )
                    }
                }
                // The rejection reason is shown only while the expense is REJECTED.
                if (state.status == "REJECTED" && !expense.rejectionReason.isNullOrBlank()) {
                    CbDivider(Modifier.padding(start = 16.dp))
                    // The rejection-reason row depends on `state.status`, not on the cached
                    // status, so it follows local status changes.
                    DetailRow(label = "Причина отклонения", value = expense.rejectionReason!!)
                }
            }

            // Scenes the expense is attributed to; editing is gated by canEditScenes.
            CbSectionHeader("Съёмки")
            Card {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An empty scene list shows placeholder text in the secondary colour at normal
                    // weight. Otherwise the scenes are joined with ", " in semibold.
                    val emptyScenes = state.scenes.isEmpty()
                    Text(
                        text = if (emptyScenes) "не выбраны" else state.scenes.joinToString(", "),
                        color = if (emptyScenes) Cb.colors.textSecondary else Cb.colors.textPrimary,
                        fontWeight = if (emptyScenes) FontWeight.Normal else FontWeight.SemiBold,
                        modifier = Modifier.weight(1f).testTag("expense-scenes"),
                    )
                    // The button label switches between choose and change based on the same
                    // emptiness of `state.scenes`.
                    if (viewModel.canEditScenes) {
                        TextButton(
                            onClick = { viewModel.openScenes() },
                            modifier = Modifier.testTag("expense-scenes-button"),
                        ) { Text(if (state.scenes.isEmpty()) "Выбрать" else "Изменить") }
                    }
                }
            }
            // The dialog's arguments are positional: options, error, currently selected scenes,
            // saving flag, then the save and close callbacks. Their order must match the picker's
            // parameter order.
            if (state.scenePicker) {
                ExpenseScenePickerDialog(
                    state.sceneOptions,
                    state.sceneError,
                    state.scenes,
                    state.sceneSaving,
                    { viewModel.saveScenes(it) },
                    { viewModel.closeScenes() },
                )
            }

            // The lock reason is checked against the copy carrying `state.status`, as with the
            // Edit button. A null result shows nothing.
            val lockReason = ExpensesRepository.notEditableReason(
                expense.copy(status = state.status),
            )
            if (lockReason != null) {
                Text(
                    lockReason,
                    color = Cb.colors.textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                )
            }

            // Approval block, shown when the view model allows approving.
            if (viewModel.canApprove) {
                CbSectionHeader("Подтверждение")
                Card {
                    // An error takes precedence over the status hints. PENDING and
                    // PRODUCER_APPROVED each get their own hint, and any other status gets none,
                    // so the hint text and its divider-preceded layout differ by status.
                    val hint = when {
                        // `state.error` is read again through the delegate, which is why `!!` is
                        // used instead of a smart cast.
                        state.error != null -> state.error!!
                        state.status == "PENDING" ->
                            "После подтверждения расход уйдёт на финальное утверждение финансисту."
                        state.status == "PRODUCER_APPROVED" ->
                            "Продюсер уже подтвердил. Ваше утверждение — финальное."
                        else -> null
                    }
                    if (hint != null) {
                        Text(
                            hint,
                            color = if (state.error != null) Cb.colors.negative else Cb.colors.textSecondary,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(16.dp).testTag("approve-hint"),
                        )
                    }
                    CbDivider(Modifier.padding(start = 16.dp))
                    // `clickable` comes before `padding`, so the whole row including its padding
                    // is the tap target. Disabling it while `busy` ignores further taps until the
                    // view model clears the flag.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = !state.busy) { viewModel.approve() }
                            .padding(16.dp)
                            .testTag("expense-approve"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // While busy, a small spinner takes the place of the check icon, so the
                        // row keeps its layout.
                        if (state.busy) {
                            CircularProgressIndicator(
                                strokeWidth = 2.dp,
                                modifier = Modifier.size(18.dp),
                            )
                        } else {
                            Icon(Icons.Filled.CheckCircle, null, tint = Cb.colors.accent)
                        }
                        Spacer(Modifier.width(10.dp))
                        // PRODUCER_APPROVED switches the label to the final-approval wording, and
                        // every other status uses the plain confirm label.
                        Text(
                            when (state.status) {
                                "PRODUCER_APPROVED" -> "Финальное утверждение"
                                else -> "Подтвердить"
                            },
                            color = Cb.colors.accent,
                        )
                    }
                    CbDivider(Modifier.padding(start = 16.dp))
                    // Reject only asks the view model to open the dialog. The actual `reject()`
                    // call happens from the dialog's confirm button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = !state.busy) { viewModel.askReject() }
                            .padding(16.dp)
                            .testTag("expense-reject"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Outlined.Cancel, null, tint = Cb.colors.negative)
                        Spacer(Modifier.width(10.dp))
                        Text("Отклонить", color = Cb.colors.negative)
                    }
                }
            } else if (state.error != null) {
                // This branch is reached only when the approval block is hidden. When the block is
                // shown, the error is already displayed as its hint, so it is not shown twice.
                Text(
                    state.error!!,
                    color = Cb.colors.negative,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(16.dp),
                )
            }

            CbSectionHeader("Чек")
            Card {
                // Binding `state.receipt` to a local lets the `Image` and `Pdf` branches
                // smart-cast and read `file` and `pages`.
                when (val receipt = state.receipt) {
                    // No receipt attached.
                    ReceiptView.None -> Row(
                        modifier = Modifier.padding(16.dp).testTag("receipt-none"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Outlined.Description, null,
                            tint = Cb.colors.negative.copy(alpha = 0.7f),
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("Чек не прикреплён", color = Cb.colors.negative.copy(alpha = 0.7f))
                    }
                    // The fixed 140 dp height keeps the card from collapsing while the receipt
                    // loads.
                    ReceiptView.Loading -> Box(
                        modifier = Modifier.fillMaxWidth().height(140.dp),
                        contentAlignment = Alignment.Center,
                    ) { CircularProgressIndicator() }
                    ReceiptView.Failed -> Text(
                        "Не удалось загрузить чек",
                        color = Cb.colors.textSecondary,
                        modifier = Modifier.padding(16.dp),
                    )
                    is ReceiptView.Image -> {
                        // Coil loads `receipt.file` asynchronously. The tag matches the first PDF
                        // page's tag, so `receipt-page-1` finds the first page for both receipt
                        // kinds.
                        AsyncImage(
                            model = receipt.file,
                            contentDescription = "Чек",
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .testTag("receipt-page-1"),
                        )
                    }
                    is ReceiptView.Pdf -> Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Page captions appear only for multi-page receipts. With 3 pages, the
                        // second caption reads "Страница 2 из 3", and pages are tagged
                        // `receipt-page-1` to `receipt-page-3`.
                        receipt.pages.forEachIndexed { i, bmp ->
                            if (receipt.pages.size > 1) {
                                Text(
                                    "Страница ${i + 1} из ${receipt.pages.size}",
                                    color = Cb.colors.textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                            // `asImageBitmap` wraps each platform bitmap for Compose on every
                            // recomposition. `FillWidth` scales the page to the card's width.
                            Image(
                                bitmap = bmp.asImageBitmap(),
                                contentDescription = "Страница ${i + 1}",
                                contentScale = ContentScale.FillWidth,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .testTag("receipt-page-${i + 1}"),
                            )
                        }
                    }
                }
            }
            // The trailing spacer leaves room below the last card at the end of the scroll.
            Spacer(Modifier.size(32.dp))
        }
    }

    // This dialog sits outside the Scaffold, so it is composed whenever `showReject` is set, even
    // when no expense is loaded. Tapping outside and pressing Cancel both call `dismissReject`.
    if (state.showReject) {
        AlertDialog(
            onDismissRequest = viewModel::dismissReject,
            title = { Text("Отклонить расход?") },
            text = {
                Column {
                    Text("Автор получит уведомление с причиной.")
                    Spacer(Modifier.size(8.dp))
                    // The field is controlled: it shows `state.rejectReason`, and each keystroke
                    // goes through `onRejectReason`. Typed text appears only after the view model
                    // stores it. `reject()` takes no argument, so the reason is read from the view
                    // model.
                    OutlinedTextField(
                        value = state.rejectReason,
                        onValueChange = { viewModel.onRejectReason(it) },
                        label = { Text("Причина отклонения (необязательно)") },
                        modifier = Modifier.fillMaxWidth().testTag("reject-reason"),
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.reject() },
                    modifier = Modifier.testTag("reject-confirm"),
                ) { Text("Отклонить", color = Cb.colors.negative) }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissReject) { Text("Отмена") } },
        )
    }
}

/**
 * Horizontal padding is applied before the background, so the 16 dp margin stays outside the
 * rounded surface. This private `Card` is the one used throughout this file.
 */
@Composable
private fun Card(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp)),
    ) { content() }
}

/**
 * The label keeps its natural width, and the value takes the remaining space, right-aligned. A
 * long value wraps inside its own column while `Alignment.Top` keeps the label level with its
 * first line.
 */
@Composable
private fun DetailRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, color = Cb.colors.textSecondary)
        Spacer(Modifier.width(12.dp))
        Text(value, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
    }
}
