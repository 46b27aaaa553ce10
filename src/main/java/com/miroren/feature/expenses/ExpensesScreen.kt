package com.miroren.feature.expenses

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.outlined.FilterAlt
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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.shareFile

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpensesScreen(
    onOpen: (projectId: Int) -> Unit,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ExpensesViewModel = hiltViewModel()
) {
    // These flows are collected only while the lifecycle is at least STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val pending by viewModel.pending.collectAsStateWithLifecycle()
    val isOnline by viewModel.isOnline.collectAsStateWithLifecycle()
    var showFilterSheet by remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.load() }

    // Авто-скролл списка к верху при новой оффлайн-операции.
    val listState = rememberLazyListState()
    // This is keyed on the count, so it runs whenever pending operations are added or removed.
    // Pending rows are emitted before expenses, so item 0 is a pending operation whenever the
    // count is above zero. An empty queue leaves the scroll position alone.
    LaunchedEffect(pending.size) {
        if (pending.size > 0) listState.scrollToItem(0)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("expenses")
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Баннер «Нет подключения»
            if (!isOnline) {
                // The banner is shown only while offline. It takes its space above the list rather
                // than overlaying it.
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
                    // weight(1f) gives the chips only the space left beside the icon and reset
                    // button. horizontalScroll lets a long chip list scroll instead of pushing the
                    // reset button out of the row.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        state.filter.chips.forEach { chip ->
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
                    // Reset applies a default-constructed ExpenseFilter through the same path as
                    // the filter sheet.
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
            val exportFile = state.exportFile
            // This restarts whenever the file value changes. A null file does nothing.
            // exportHandled is called only after shareFile returns for a non-null file.
            LaunchedEffect(exportFile) {
                state.exportFile?.let {
                    shareFile(context, it, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    viewModel.exportHandled()
                }
            }
            // Export project-picker dialog
            val exportProjects = state.exportProjects
            // Both null and an empty list hide the picker. There is no dialog that offers zero
            // projects.
            if (!exportProjects.isNullOrEmpty()) {
                // The confirm slot is empty on purpose. Tapping a project row is the only way to
                // start the export, so the dialog needs no confirm action.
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
                            items(exportProjects.size) { idx ->
                                val p = exportProjects[idx]
                                TextButton(
                                    onClick = {
                                        val opts = viewModel.state.value.filter
                                        viewModel.runExportRequest(
                                            com.miroren.core.model.ExportRequest(
                                                preset = opts.preset?.api,
                                                dateFrom = opts.dateFrom?.let {
                                                    // Dates go out as ISO local dates in the device time
                                                    // zone. For example, epoch millis 0 becomes
                                                    // "1970-01-01" at UTC+3 but "1969-12-31" at UTC-5.
                                                    // The same stored filter can therefore export a
                                                    // different day range on devices in different zones.
                                                    java.time.Instant.ofEpochMilli(it)
                                                        .atZone(java.time.ZoneId.systemDefault())
                                                        .toLocalDate().toString()
                                                },
                                                dateTo = opts.dateTo?.let {
                                                    java.time.Instant.ofEpochMilli(it)
                                                        .atZone(java.time.ZoneId.systemDefault())
                                                        .toLocalDate().toString()
                                                },
                                                paymentMethod = opts.paymentMethod?.api,
                                                category = opts.category?.api,
                                                projectId = p.id
                                            )
                                        )
                                    },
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
            // Both dismissing and pressing OK report the export as handled through the same call.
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
                // Filter options are requested before the sheet opens, so the options flow can
                // start filling while the sheet appears.
                IconButton(
                    onClick = {
                        viewModel.loadFilterOptions()
                        showFilterSheet = true
                    },
                    modifier = Modifier.testTag("expense-filter-button")
                ) {
                    // The badge is shown only for a positive active count. Zero shows the bare
                    // icon.
                    BadgedBox(
                        badge = {
                            if (state.filter.activeCount > 0) {
                                Badge { Text("${state.filter.activeCount}") }
                            }
                        }
                    ) {
                        // A filled icon marks an active filter and an outlined one marks an
                        // inactive one.
                        Icon(
                            imageVector = if (state.filter.isActive)
                                Icons.Filled.FilterAlt else Icons.Outlined.FilterAlt,
                            contentDescription = "Фильтры расходов",
                            tint = Cb.colors.accent
                        )
                    }
                }
                // This label switches with the filter state, so the total is read as a filtered
                // sum when a filter applies.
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
                // The button is disabled while an export is running, so prepareExport cannot be
                // triggered a second time until exporting is false again.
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

            // isRefreshing comes from state, so the indicator stays until the view model clears
            // refreshing.
            PullToRefreshBox(
                isRefreshing = state.refreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxSize()
            ) {
                // Сначала операции, ожидающие синхронизации, затем расходы
                LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                    // Pending operations come first, then loaded expenses. The auto-scroll above
                    // relies on this order.
                    items(pending.size) { idx ->
                        Text(pending[idx].toString())
                    }
                    items(state.expenses.size) { idx ->
                        val expense = state.expenses[idx]
                        TextButton(onClick = { onOpen(expense.id) }) { Text(expense.toString()) }
                    }
                }
            }
        }

        // The button is declared after the Column inside the Box, so it is drawn above the list at
        // the bottom end.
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

    if (showFilterSheet) {
        // Options are collected only while the sheet is shown. Closing the sheet stops this
        // collection.
        val options by viewModel.options.collectAsStateWithLifecycle()
        ExpenseFilterSheet(
            filter = state.filter,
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

@Composable
private fun MaterialThemeBar(): Color =
    Cb.colors.surfaceTransparent
