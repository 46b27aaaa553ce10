/*
 * Wraps the view model as a (String) callback that forwards description text to onDescription.
 */
package com.miroren.feature.expenses

private class ExpenseFormDescription(private val viewModel: ExpenseFormViewModel) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onDescription(text)
}
