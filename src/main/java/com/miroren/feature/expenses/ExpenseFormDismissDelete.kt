/*
 * Wraps the view model as a no-argument callback that calls dismissDelete.
 */
package com.miroren.feature.expenses

private class ExpenseFormDismissDelete(private val viewModel: ExpenseFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissDelete()
}
