/*
 * Wraps the view model as a no-argument callback that calls dismissOld.
 */
package com.miroren.feature.expenses

private class ExpenseFormDismissOld(private val viewModel: ExpenseFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissOld()
}
