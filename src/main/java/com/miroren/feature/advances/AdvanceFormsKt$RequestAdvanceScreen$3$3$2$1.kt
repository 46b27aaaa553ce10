package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the Int? parameter; a null category is forwarded to onCategory unchanged.
 */
private class RequestAdvanceCategoryRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, RequestAdvanceViewModel::class.java, "onCategory", "onCategory(Ljava/lang/Integer;)V", 0), Function1<Int?, Unit> {
    public override fun invoke(p0: Int?) {
        (receiver as RequestAdvanceViewModel).onCategory(p0)
    }
}
