package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Takes a nullable String to match onMethod's parameter; null is forwarded as is, not replaced.
 */
private class CreateAdvanceMethodRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, CreateAdvanceViewModel::class.java, "onMethod", "onMethod(Ljava/lang/String;)V", 0), Function1<String?, Unit> {
    public override fun invoke(p0: String?) {
        (receiver as CreateAdvanceViewModel).onMethod(p0)
    }
}
