/*
 * Wraps the view model as a no-argument callback that calls save, which is separate from
 * performSave.
 */
package com.miroren.feature.expenses

private class ExpenseFormSave(private val viewModel: ExpenseFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.save()
}
