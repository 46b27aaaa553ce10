package com.miroren.feature.expenses

/** Bound function reference to [ExpenseDetailViewModel.askReject]. */
private class AskRejectReference(receiver: Any?) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, ExpenseDetailViewModel::class.java, "askReject", "askReject()V", 0),
    kotlin.jvm.functions.Function0<Unit> {
    /**
     * Arity 0 and "askReject()V" above must match this no-argument call.
     */
    override fun invoke() = (receiver as ExpenseDetailViewModel).askReject()
}
