package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards the field text exactly as typed; nothing here parses or trims the amount before
 * onAmount.
 */
private class CreateAdvanceAmountRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, CreateAdvanceViewModel::class.java, "onAmount", "onAmount(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    public override fun invoke(p0: String) {
        (receiver as CreateAdvanceViewModel).onAmount(p0)
    }
}
