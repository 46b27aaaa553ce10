/*
 * Draws one expense row of a lazy list by its index. Clicking the row opens that expense by
 * passing its id to onOpen. The author is shown unless the view model's ownOnly flag is set.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.miroren.core.model.Expense
import com.miroren.core.ui.CbDivider

class ExpenseItem(
    private val items: List<Expense>,
    private val viewModel: ExpensesViewModel,
    private val onOpen: (Int) -> Unit,
) {
    // Renders one expense row followed by an indented divider.
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val expense = items[index]
        ExpenseRow(
            e = expense,
            showAuthor = !viewModel.ownOnly,
            onClick = remember(onOpen, expense) {
                // Keyed on onOpen and expense, so the row keeps the same click callback object
                // across recompositions until either of them changes.
                OpenExpenseAction(onOpen = onOpen, expense = expense)
            },
        )
        CbDivider(Modifier.padding(start = 72.dp))
    }
}
