/*
 * Wraps the view model as a no-argument callback that calls performSave, which is separate from
 * the save callback.
 */
package com.miroren.feature.expenses

private class ExpenseFormPerformSave(private val viewModel: ExpenseFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.performSave()
}
