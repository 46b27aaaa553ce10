/*
 * Callback that asks the view model to load more items.
 */
package com.miroren.feature.expenses

private class LoadMoreAction(
    private val viewModel: ExpensesViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
