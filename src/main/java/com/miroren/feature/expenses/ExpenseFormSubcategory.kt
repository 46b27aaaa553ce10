/*
 * Wraps the view model as an (Int?) callback forwarding each value, null included, to
 * onSubcategory.
 */
package com.miroren.feature.expenses

private class ExpenseFormSubcategory(private val viewModel: ExpenseFormViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) = viewModel.onSubcategory(value)
}
