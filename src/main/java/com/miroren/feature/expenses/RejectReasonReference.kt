package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.onRejectReason]. */
private class RejectReasonReference(private val receiver: ExpenseDetailViewModel) : (String) -> Unit {
    /**
     * The single String parameter matches onRejectReason, and the reason is passed on unchanged.
     */
    override fun invoke(reason: String) = receiver.onRejectReason(reason)
}
