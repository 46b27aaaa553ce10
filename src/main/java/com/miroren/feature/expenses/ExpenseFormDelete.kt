/*
 * Wraps the view model as a no-argument callback that calls delete.
 */
package com.miroren.feature.expenses

private class ExpenseFormDelete(private val viewModel: ExpenseFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.delete()
}
