package com.miroren.feature.kpp

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and signature "export()V" describe the no-argument export on the receiver.
 */
internal class ExportReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, SceneExcerptViewModel::class.java, "export", "export()V", 0), () -> Unit {
    override fun invoke() {
        (this.receiver as SceneExcerptViewModel).export()
    }
}
