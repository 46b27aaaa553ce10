/*
 * Wraps the view model as a (String) callback that passes amount text to onAmount.
 */
package com.miroren.feature.expenses

private class ExpenseFormAmount(private val viewModel: ExpenseFormViewModel) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onAmount(text)
}
