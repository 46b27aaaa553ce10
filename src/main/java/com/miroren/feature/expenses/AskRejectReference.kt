package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.askReject]. */
private class AskRejectReference(private val receiver: ExpenseDetailViewModel) : () -> Unit {
    /**
     * Takes no arguments, matching askReject.
     */
    override fun invoke() = receiver.askReject()
}
