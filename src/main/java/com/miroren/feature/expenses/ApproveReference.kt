package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.approve]. */
private class ApproveReference(private val receiver: ExpenseDetailViewModel) : () -> Unit {
    /**
     * Each call goes to approve on the view model bound at construction.
     */
    override fun invoke() = receiver.approve()
}
