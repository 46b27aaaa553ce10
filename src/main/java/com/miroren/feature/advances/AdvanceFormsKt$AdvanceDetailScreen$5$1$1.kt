package com.miroren.feature.advances

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound dismissForOther() reference; arity 0 matches Function0, and the receiver must be an
 * AdvanceDetailViewModel.
 */
private class DismissForOtherAdvanceDetailRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, AdvanceDetailViewModel::class.java, "dismissForOther", "dismissForOther()V", 0), Function0<Unit> {
    public override fun invoke() {
        (receiver as AdvanceDetailViewModel).dismissForOther()
    }
}
