package com.miroren.feature.expenses

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.miroren.core.data.sync.PendingOperation
import com.miroren.core.model.Expense
import com.miroren.core.model.Project

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value
private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/* ---------------- Экспорт проекта ---------------- */

private fun exportProject(model: ExpensesViewModel, project: Project) {
    model.exportMine(project.id)
}

/* ---------------- Контент с pull-to-refresh ---------------- */

@Composable
private fun BoxScope.PullToRefreshContent(
    listState: LazyListState,
    uiState: State<ExpensesUiState>,
    model: ExpensesViewModel,
    pending: List<PendingOperation>,
    onOpen: (Expense) -> Unit,
) {
    val ui = uiState.value
    // The spinner replaces the list only while nothing at all can be shown, so during a reload the
    // cached expenses and pending operations stay visible.
    if (ui.isLoading && ui.expenses.isEmpty() && pending.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    // An error message takes precedence over the filter hint when the list is empty.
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
        if (ui.stale) {
            item { staleBanner(model, uiState, this) }
        }

        // Pending operations come first, above the loaded expenses, under their own caption and
        // divider.
        if (pending.isNotEmpty()) {
            item { SectionCaption("Синхронизация") }
            items(
                count = pending.size,
                key = { "op-" + pending[it].id },
            ) { i -> pendingItemContent(pending[i], model) }
            item { SectionDivider() }
        }

        items(
            count = ui.expenses.size,
            key = { ui.expenses[it].id },
        ) { i -> expenseItemContent(ui.expenses[i], model, onOpen) }

        // Paging is offered only in own-only mode, and only while more pages remain.
        if (ui.hasMore && model.ownOnly) {
            item {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    TextButton(
                        onClick = model::loadMore,
                    ) { androidx.compose.material3.Text("Загрузить ещё") }
                }
            }
        }

        // A trailing spacer item leaves 12dp below the last row.
        item {
            Box(Modifier.padding(bottom = 12.dp))
        }
    }
}
