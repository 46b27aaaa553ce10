package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.onRejectReason]. */
private class RejectReasonReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(1, receiver, ExpenseDetailViewModel::class.java, "onRejectReason", "onRejectReason(Ljava/lang/String;)V", 0),
    kotlin.jvm.functions.Function1<String, Unit> {
    /**
     * Arity 1 matches the single String parameter, and the reason is passed on unchanged.
     */
    override fun invoke(reason: String) = (receiver as ExpenseDetailViewModel).onRejectReason(reason)
}
