package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.dismissReject]. */
private class DismissRejectReference(private val receiver: ExpenseDetailViewModel) : () -> Unit {
    /**
     * Forwards to dismissReject on the bound view model.
     */
    override fun invoke() = receiver.dismissReject()
}
