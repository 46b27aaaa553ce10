/*
 * Click callback that asks the expenses view model to dismiss one pending operation by its id.
 */
package com.miroren.feature.expenses

import com.miroren.core.data.sync.PendingOperation

internal class DismissPendingAction(
    private val viewModel: ExpensesViewModel,
    private val operation: PendingOperation,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissPending(operation.id)
    }
}
