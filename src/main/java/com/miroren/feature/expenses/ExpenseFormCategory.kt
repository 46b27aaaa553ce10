/*
 * Wraps the view model as an (Int?) callback forwarding each value, null included, to onCategory.
 */
package com.miroren.feature.expenses

private class ExpenseFormCategory(private val viewModel: ExpenseFormViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) = viewModel.onCategory(value)
}
