package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards the amount text exactly as typed; no parsing or trimming happens before onAmount.
 */
private class RequestAdvanceAmountRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, RequestAdvanceViewModel::class.java, "onAmount", "onAmount(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    public override fun invoke(p0: String) {
        (receiver as RequestAdvanceViewModel).onAmount(p0)
    }
}
