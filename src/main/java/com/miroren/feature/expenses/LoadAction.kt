/*
 * Callback that starts a load through the view model's load method.
 */
package com.miroren.feature.expenses

private class LoadAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
