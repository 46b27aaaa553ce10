package com.miroren.feature.kpp

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and signature "build()V" describe the no-argument build on the receiver.
 */
internal class BuildReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, SceneExcerptViewModel::class.java, "build", "build()V", 0), () -> Unit {
    override fun invoke() {
        (this.receiver as SceneExcerptViewModel).build()
    }
}
