package com.miroren.feature.advances

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the Int? parameter; a null project is passed straight through to onProject.
 */
private class CreateAdvanceProjectRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, CreateAdvanceViewModel::class.java, "onProject", "onProject(Ljava/lang/Integer;)V", 0), Function1<Int?, Unit> {
    public override fun invoke(p0: Int?) {
        (receiver as CreateAdvanceViewModel).onProject(p0)
    }
}
