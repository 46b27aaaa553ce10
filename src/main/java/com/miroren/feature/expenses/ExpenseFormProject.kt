/*
 * Wraps the view model as an (Int?) callback forwarding each value, null included, to onProject.
 */
package com.miroren.feature.expenses

private class ExpenseFormProject(private val viewModel: ExpenseFormViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) = viewModel.onProject(value)
}
