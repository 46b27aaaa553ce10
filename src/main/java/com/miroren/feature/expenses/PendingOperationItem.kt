/*
 * Draws one pending sync operation row of a lazy list by its index, followed by an indented
 * divider. Its dismiss callback removes that operation through the view model by the operation's
 * id.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.miroren.core.data.sync.PendingOperation
import com.miroren.core.ui.CbDivider

class PendingOperationItem(
    private val items: List<PendingOperation>,
    private val viewModel: ExpensesViewModel,
) {
    // Renders one pending operation row followed by an indented divider.
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, because the list read throws otherwise.
        val operation = items[index]
        PendingOperationRow(
            op = operation,
            onDismiss = remember(viewModel, operation) {
                // Keyed on viewModel and operation, so recompositions reuse the same dismiss
                // callback until either of them changes.
                DismissPendingAction(viewModel = viewModel, operation = operation)
            },
        )
        CbDivider(Modifier.padding(start = 72.dp))
    }
}
