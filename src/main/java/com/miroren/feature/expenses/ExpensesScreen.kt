/*
 * Renders the expense list screen. It collects the view model's UI state, pending offline
 * operations and connectivity as lifecycle-aware state, and draws them as an offline banner,
 * active-filter chips, a totals bar with filter and export actions, and a pull-to-refresh list.
 * User actions go back to the view model as calls such as load, refresh, applyFilter,
 * prepareExport, exportMine and loadMore, and the screen redraws from the new state. Export is
 * driven by fields of that state: a project list opens a picker, a file is shared, and an error
 * opens a dialog. The file, the error and a cancelled picker all end with exportHandled. Whether
 * the filter sheet is open is local UI state. ExpenseRow draws one expense, and shortName trims
 * its author name.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.CurrencyRuble
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.FilterAlt
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.data.sync.PendingOperation
import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.model.ExpenseStatus
import com.miroren.core.model.Money
import com.miroren.core.model.Project
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.shareFile

/**
 * The opt-in is required because PullToRefreshBox, used below, is marked as an experimental
 * Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpensesScreen(
    onOpen: (expenseId: Int) -> Unit,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ExpensesViewModel = hiltViewModel()
) {
    // The State object is kept as well as its delegated value, so PullToRefreshContent can receive
    // it and read the value itself.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val pending by viewModel.pending.collectAsStateWithLifecycle()
    val isOnline by viewModel.isOnline.collectAsStateWithLifecycle()
    var showFilterSheet by remember { mutableStateOf(false) }

    // Keyed on Unit, so load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }

    // Авто-скролл списка к верху при новой оффлайн-операции.
    val listState = rememberLazyListState()
    // Restarts whenever the number of pending operations changes, in either direction. It scrolls
    // to the top only while at least one is pending. For example, a change from 1 to 2 scrolls,
    // and a change from 1 to 0 does not.
    LaunchedEffect(pending.size) {
        if (pending.size > 0) listState.scrollToItem(0)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("expenses")
    ) {
        // Stacks the fixed header parts above the list: the offline banner, the filter chips, the
        // totals bar and a divider.
        Column(modifier = Modifier.fillMaxSize()) {
            // Баннер «Нет подключения»
            if (!isOnline) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Cb.colors.warning)
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .testTag("offline-banner"),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Outlined.WifiOff,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = androidx.compose.ui.graphics.Color.White
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        "Нет подключения. Данные будут синхронизированы автоматически",
                        color = androidx.compose.ui.graphics.Color.White,
                        fontSize = 12.sp
                    )
                }
            }

            // Чипы активного фильтра
            if (state.filter.isActive) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Cb.colors.accent.copy(alpha = 0.06f))
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .testTag("expense-filter-chips"),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Filled.FilterAlt,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Cb.colors.accent
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The weight keeps this scrollable chip row inside the remaining width, so a
                    // long set of chips scrolls sideways and does not push the reset button off
                    // screen.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        state.filter.getChips().forEach { chip ->
                            Text(
                                text = chip,
                                modifier = Modifier
                                    .background(
                                        Cb.colors.accent.copy(alpha = 0.12f),
                                        CircleShape
                                    )
                                    .padding(horizontal = 8.dp, vertical = 3.dp),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    // Resets the filter by applying a newly built ExpenseFilter with its default
                    // arguments.
                    IconButton(
                        onClick = {
                            viewModel.applyFilter(
                                ExpenseFilter()
                            )
                        },
                        modifier = Modifier.testTag("expense-filter-reset")
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null
                        )
                    }
                }
            }

            // Excel export
            val context = LocalContext.current
            // The file is captured as the effect key, so sharing is triggered only when the view
            // model publishes a different exportFile value.
            val exportFile = state.exportFile
            // Reports the file as handled right after handing it to the share call. The same state
            // cannot trigger a second share when the key stays the same.
            LaunchedEffect(exportFile) {
                state.exportFile?.let {
                    // The MIME type given is the standard one for an .xlsx spreadsheet.
                    shareFile(context, it, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    viewModel.exportHandled()
                }
            }
            // Export project-picker dialog
            val exportProjects = state.exportProjects
            // The picker opens only for a non-null, non-empty project list. An empty list shows no
            // dialog.
            if (!exportProjects.isNullOrEmpty()) {
                // There is no confirm button. Picking a project starts the export, while
                // dismissing or pressing cancel calls exportHandled.
                AlertDialog(
                    onDismissRequest = { viewModel.exportHandled() },
                    confirmButton = {},
                    dismissButton = {
                        TextButton(onClick = viewModel::exportHandled) {
                            Text("Отмена")
                        }
                    },
                    title = { Text("Выберите проект") },
                    text = {
                        LazyColumn {
                            // Items are addressed by index into the captured list. Each button
                            // passes its project to exportProject.
                            items(exportProjects.size) { idx ->
                                val p = exportProjects[idx]
                                TextButton(
                                    onClick = { exportProject(viewModel, p) },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .testTag("export-project-${p.id}")
                                ) { Text(p.name) }
                            }
                        }
                    }
                )
            }
            // Export error dialog
            val exportError = state.exportError
            // Pressing OK and dismissing the dialog both call exportHandled. The dialog stays open
            // for as long as the state keeps a non-null error.
            if (exportError != null) {
                AlertDialog(
                    onDismissRequest = { viewModel.exportHandled() },
                    confirmButton = {
                        TextButton(onClick = { viewModel.exportHandled() }) {
                            Text("OK")
                        }
                    },
                    title = { Text("Ошибка выгрузки") },
                    text = { Text(exportError) },
                    modifier = Modifier.testTag("expense-export-error")
                )
            }

            // Панель итога
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialThemeBar())
                    .padding(start = 4.dp, top = 2.dp, end = 16.dp, bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Asks the view model to load the filter options before opening the sheet. The
                // sheet collects those options only while it is shown.
                IconButton(
                    onClick = {
                        viewModel.loadFilterOptions()
                        showFilterSheet = true
                    },
                    modifier = Modifier.testTag("expense-filter-button")
                ) {
                    // The badge is drawn only for a positive activeCount. With zero active
                    // filters, only the icon appears.
                    BadgedBox(
                        badge = {
                            if (state.filter.activeCount > 0) {
                                Badge { Text("${state.filter.activeCount}") }
                            }
                        }
                    ) {
                        Icon(
                            imageVector = if (state.filter.isActive)
                                Icons.Filled.FilterAlt else Icons.Outlined.FilterAlt,
                            contentDescription = "Фильтры расходов",
                            tint = Cb.colors.accent
                        )
                    }
                }
                // Takes all free width between the filter button and the amount, so the amount and
                // count stay at the right end.
                Text(
                    text = if (state.filter.isActive) "Потрачено по фильтру:" else "Итого:",
                    modifier = Modifier.weight(1f),
                    color = Cb.colors.textSecondary,
                    fontSize = 14.sp
                )
                Text(
                    text = state.spentText,
                    modifier = Modifier.testTag("expense-spent"),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = " · ${state.spentCount}",
                    color = Cb.colors.textSecondary,
                    fontSize = 12.sp
                )
                // Disabled while an export is running, so repeated taps cannot start a second
                // prepareExport. A small spinner replaces the share icon meanwhile.
                IconButton(
                    onClick = { viewModel.prepareExport() },
                    modifier = Modifier.testTag("expense-export-button"),
                    enabled = !state.exporting
                ) {
                    if (state.exporting) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(
                            imageVector = Icons.Outlined.Share,
                            contentDescription = "Выгрузить мои расходы в Excel",
                            tint = Cb.colors.accent
                        )
                    }
                }
            }
            CbDivider()

            // While refreshing is true the indicator stays visible. A pull calls refresh on the
            // view model.
            PullToRefreshBox(
                isRefreshing = state.refreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxSize()
            ) {
                // Сначала операции, ожидающие синхронизации, затем расходы
                PullToRefreshContent(listState, stateHolder, viewModel, pending, onOpen)
            }
        }

        // Declared after the Column inside the same Box, so it is drawn on top of the list at the
        // bottom-end corner.
        FloatingActionButton(
            onClick = onAdd,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp)
                .testTag("add-fab"),
            shape = CircleShape,
            containerColor = Cb.colors.accent,
            contentColor = androidx.compose.ui.graphics.Color.White
        ) { Text("+") }
    }

    // Declared outside the Box. Applying a filter both sends it to the view model and closes the
    // sheet, while dismissing only closes it and keeps the old filter.
    if (showFilterSheet) {
        val options by viewModel.options.collectAsStateWithLifecycle()
        ExpenseFilterSheet(
            initial = state.filter,
            ownOnly = viewModel.ownOnly,
            options = options,
            onApply = {
                viewModel.applyFilter(it)
                showFilterSheet = false
            },
            onDismiss = { showFilterSheet = false }
        )
    }
}

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/* ---------------- Экспорт проекта ---------------- */

private fun exportProject(model: ExpensesViewModel, project: Project) {
    // Starts the export for the chosen project's id only.
    model.exportMine(project.id)
}

/* ---------------- Контент с pull-to-refresh ---------------- */

@Composable
private fun BoxScope.PullToRefreshContent(
    listState: LazyListState,
    uiState: State<ExpensesUiState>,
    model: ExpensesViewModel,
    pending: List<PendingOperation>,
    onOpen: (Int) -> Unit,
) {
    // The value is read here, inside this composable, so changes to the UI state recompose this
    // content.
    val ui = uiState.value
    // A full-screen spinner appears only when loading with nothing to show. If cached expenses or
    // pending operations exist, the list is shown even during loading.
    if (ui.isLoading && ui.expenses.isEmpty() && pending.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    // The title reflects whether an error exists. The text prefers the error message, then a
    // filter-specific hint. For example, with no error and an active filter, it shows "Нет
    // расходов" with "По фильтру ничего не нашлось".
    if (ui.expenses.isEmpty() && pending.isEmpty()) {
        EmptyState(
            if (ui.error != null) "Ошибка загрузки" else "Нет расходов",
            ui.error
                ?: if (ui.filter.isActive) "По фильтру ничего не нашлось"
                else "Нажмите + чтобы добавить первый расход",
        )
        return
    }

    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .testTag("expense-list"),
    ) {
        // When the shown data is marked stale, a warning row with a retry action goes first.
        if (ui.stale) {
            item { expensesScreenItem(model, uiState, this) }
        }

        // Pending operations get a header, their own rows and a spacer before the expenses. Their
        // keys are strings prefixed with "op-", so they stay distinct from the expense id keys.
        // Lazy list keys must be unique.
        if (pending.isNotEmpty()) {
            item(content = ComposableSingletonsExpensesScreen.pendingSectionHeader)
            items(
                count = pending.size,
                key = { "op-" + pending[it].id },
            ) { i -> with(PendingOperationItem(pending, model)) { invoke(i) } }
            item(content = ComposableSingletonsExpensesScreen.spacer8)
        }

        // Keyed by expense id, so rows keep their identity and state when items are inserted or
        // reordered, for example after loadMore.
        items(
            count = ui.expenses.size,
            key = { ui.expenses[it].id },
        ) { i -> with(ExpenseItem(ui.expenses, model, onOpen)) { invoke(i) } }

        // The load-more button is offered only when more pages exist and the view model's ownOnly
        // flag is set.
        if (ui.hasMore && model.ownOnly) {
            item {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    TextButton(
                        onClick = model::loadMore,
                    ) { androidx.compose.material3.Text("Загрузить ещё") }
                }
            }
        }

        // The last item adds empty space below the list's end.
        item {
            Box(Modifier.padding(bottom = 12.dp))
        }
    }
}

// List item telling the user that cached data is shown, with the last error and a retry action.
@Composable
private fun expensesScreenItem(
    model: ExpensesViewModel,
    state: State<ExpensesUiState>,
    item: LazyItemScope,
) {
    // The message column takes the free width, and the retry button keeps its own size at the
    // right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Cb.colors.warning.copy(alpha = 0.14f))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Показаны сохранённые данные",
                color = Cb.colors.warning,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // A non-null error is shown under the title, cut to two lines.
            state.value.error?.let { message ->
                Text(
                    text = message,
                    color = Cb.colors.warning,
                    fontSize = 11.sp,
                    maxLines = 2,
                )
            }
        }
        // Retry calls the same refresh as a pull gesture.
        TextButton(onClick = model::refresh) { Text("Повторить") }
    }
}

/**
 * This must be composable because it reads the theme's color scheme from composition. It gives the
 * background of the totals bar.
 */
@Composable
private fun MaterialThemeBar(): Color = MaterialTheme.colorScheme.surfaceContainerLow

/**
 * Centered placeholder used when there are neither expenses nor pending operations.
 */
@Composable
private fun EmptyState(title: String, text: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp)
            .testTag("expenses-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Outlined.CurrencyRuble,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Cb.colors.textTertiary,
        )
        Spacer(Modifier.size(12.dp))
        Text(text = title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.size(6.dp))
        Text(text = text, color = Cb.colors.textSecondary, fontSize = 14.sp)
    }
}

/**
 * Draws one clickable expense: a round icon, a weighted middle column of details, and a right
 * column with the amount and receipt status.
 */
@Composable
fun ExpenseRow(e: Expense, showAuthor: Boolean, onClick: () -> Unit) {
    val t = Cb.colors
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp).testTag("expense-${e.id}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(44.dp).background(t.accent.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.CurrencyRuble, contentDescription = null, tint = t.accent)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                e.title,
                // Long titles are cut to one line with an ellipsis.
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // The author line needs showAuthor to be true and a non-null, non-blank name. A name
            // of only spaces shows no line.
            e.userName?.takeIf { showAuthor && it.isNotBlank() }?.let { name ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Person, contentDescription = null, modifier = Modifier.size(13.dp), tint = t.accent)
                    Spacer(Modifier.width(3.dp))
                    // The author is shown by at most the first two words of the name.
                    Text(
                        shortName(name),
                        modifier = Modifier.testTag("expense-author"),
                        color = t.accent, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
            // Scene codes are shown only when the list is non-null and non-empty, joined by
            // commas. For example, codes 12 and 14A give "12, 14A" on one line with an ellipsis.
            e.sceneCodes?.takeIf { it.isNotEmpty() }?.let { codes ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Movie, contentDescription = null, modifier = Modifier.size(13.dp), tint = t.textSecondary)
                    Spacer(Modifier.width(3.dp))
                    Text(
                        codes.joinToString(", "),
                        modifier = Modifier.testTag("expense-row-scenes"),
                        color = t.textSecondary, fontSize = 12.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Row {
                // The category, when present, is added after the date with a dot separator.
                Text(Money.dateRu(e.date), color = t.textSecondary, fontSize = 12.sp)
                e.categoryName?.let {
                    Text(" · $it", color = t.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // A status badge is drawn only when the status label is non-empty. The text and its
            // tinted background share the color from statusColor.
            ExpenseStatus.label(e.status).takeIf { it.isNotEmpty() }?.let {
                val badgeColor = statusColor(e.status)
                Text(
                    it,
                    modifier = Modifier.background(
                        badgeColor.copy(alpha = 0.15f),
                        RoundedCornerShape(50),
                    ).padding(horizontal = 7.dp, vertical = 2.dp),
                    color = badgeColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // The right column is not weighted, so the amount and the receipt mark keep
        // their width; the left column takes the remaining space.
        Column(Modifier, verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A mismatched amount gets a warning icon and the warning color on the amount
                // itself.
                if (e.isAmountMismatch) {
                    Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(14.dp), tint = t.warning)
                }
                val amtColor = if (e.isAmountMismatch) t.warning else t.textPrimary
                Text(Money.format(e.amount, true), color = amtColor, fontWeight = FontWeight.Bold)
            }
            // With a receipt, only a positive-tinted icon appears. Without one, a faded negative
            // icon and the text "нет чека" appear.
            if (e.hasReceipt) {
                Icon(Icons.Default.Description, contentDescription = "Есть чек", modifier = Modifier.size(14.dp), tint = t.positive)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Description, contentDescription = null, modifier = Modifier.size(14.dp), tint = t.negative.copy(alpha = 0.7f))
                    Text("нет чека", color = t.negative.copy(alpha = 0.7f), fontSize = 11.sp)
                }
            }
        }
    }
}

/**
 * Splits a name by spaces and keeps at most the first two non-blank words.
 */
fun shortName(n: String): String =
    n.split(" ").filter { it.isNotBlank() }.take(2).joinToString(" ")
