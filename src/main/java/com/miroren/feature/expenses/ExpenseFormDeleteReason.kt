/*
 * Wraps the view model as a (String) callback that passes the reason text to onDeleteReason.
 */
package com.miroren.feature.expenses

private class ExpenseFormDeleteReason(private val viewModel: ExpenseFormViewModel) : (String) -> Unit {
    override fun invoke(reason: String) = viewModel.onDeleteReason(reason)
}
