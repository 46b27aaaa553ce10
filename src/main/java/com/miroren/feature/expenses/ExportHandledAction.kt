/*
 * Callback that tells the view model the export has been handled.
 */
package com.miroren.feature.expenses

private class ExportHandledAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.exportHandled()
    }
}
