package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single Int? argument; a null selection is forwarded to onRecipient
 * unchanged.
 */
private class CreateAdvanceRecipientRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, CreateAdvanceViewModel::class.java, "onRecipient", "onRecipient(Ljava/lang/Integer;)V", 0), Function1<Int?, Unit> {
    public override fun invoke(p0: Int?) {
        (receiver as CreateAdvanceViewModel).onRecipient(p0)
    }
}
