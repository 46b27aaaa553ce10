package com.miroren.feature.advances

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound confirm() reference; the name and signature strings take part in reference equality, so
 * keep them matching.
 */
private class AdvanceDetailConfirmRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, AdvanceDetailViewModel::class.java, "confirm", "confirm()V", 0), Function0<Unit> {
    public override fun invoke() {
        (receiver as AdvanceDetailViewModel).confirm()
    }
}
