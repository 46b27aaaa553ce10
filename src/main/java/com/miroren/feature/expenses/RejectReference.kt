package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.reject]. */
private class RejectReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, ExpenseDetailViewModel::class.java, "reject", "reject()V", 0),
    kotlin.jvm.functions.Function0<Unit> {
    /**
     * Each call goes to the receiver bound at construction, never another instance.
     */
    override fun invoke() = (receiver as ExpenseDetailViewModel).reject()
}
