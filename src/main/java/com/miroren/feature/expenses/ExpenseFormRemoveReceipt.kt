/*
 * Wraps the view model as a no-argument callback that calls removeReceipt.
 */
package com.miroren.feature.expenses

private class ExpenseFormRemoveReceipt(private val viewModel: ExpenseFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.removeReceipt()
}
