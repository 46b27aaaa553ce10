package com.miroren.feature.advances

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Same member as the other confirm() reference, so with the same receiver the two compare equal.
 */
private class AdvanceDetailConfirmAltRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, AdvanceDetailViewModel::class.java, "confirm", "confirm()V", 0), Function0<Unit> {
    public override fun invoke() {
        (receiver as AdvanceDetailViewModel).confirm()
    }
}
