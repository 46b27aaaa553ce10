package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.dismissReject]. */
private class DismissRejectReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, ExpenseDetailViewModel::class.java, "dismissReject", "dismissReject()V", 0),
    kotlin.jvm.functions.Function0<Unit> {
    /**
     * The name and signature strings above must stay in step with this target method.
     */
    override fun invoke() = (receiver as ExpenseDetailViewModel).dismissReject()
}
