package com.miroren.feature.advances

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound askReject() reference with no arguments; the stored receiver is cast back on each invoke.
 */
private class AskRejectAdvanceDetailRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, AdvanceDetailViewModel::class.java, "askReject", "askReject()V", 0), Function0<Unit> {
    public override fun invoke() {
        (receiver as AdvanceDetailViewModel).askReject()
    }
}
