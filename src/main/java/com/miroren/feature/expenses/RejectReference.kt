package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.reject]. */
private class RejectReference(private val receiver: ExpenseDetailViewModel) : () -> Unit {
    /**
     * Each call goes to the receiver bound at construction, never another instance.
     */
    override fun invoke() = receiver.reject()
}
