package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.approve]. */
private class ApproveReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, ExpenseDetailViewModel::class.java, "approve", "approve()V", 0),
    kotlin.jvm.functions.Function0<Unit> {
    /**
     * A receiver that isn't an ExpenseDetailViewModel fails here, only when invoked.
     */
    override fun invoke() = (receiver as ExpenseDetailViewModel).approve()
}
