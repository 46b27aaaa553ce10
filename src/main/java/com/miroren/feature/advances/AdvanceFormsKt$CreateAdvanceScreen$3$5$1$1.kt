package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards the comment text unchanged; an empty string reaches onComment like any other value.
 */
private class CreateAdvanceCommentRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, CreateAdvanceViewModel::class.java, "onComment", "onComment(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    public override fun invoke(p0: String) {
        (receiver as CreateAdvanceViewModel).onComment(p0)
    }
}
