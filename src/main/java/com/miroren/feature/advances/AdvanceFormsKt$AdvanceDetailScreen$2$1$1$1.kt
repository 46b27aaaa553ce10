package com.miroren.feature.advances

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to reload(); the receiver is cast on every call, so it must be an
 * AdvanceDetailViewModel.
 */
private class ReloadAdvanceDetailRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, AdvanceDetailViewModel::class.java, "reload", "reload()V", 0), Function0<Unit> {
    public override fun invoke() {
        (receiver as AdvanceDetailViewModel).reload()
    }
}
