package com.miroren.feature.kpp

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the "(Ljava/lang/String;)V" signature must both match setCodes' single String
 * parameter.
 */
internal class SetCodesReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, SceneExcerptViewModel::class.java, "setCodes", "setCodes(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(p1: String) {
        (this.receiver as SceneExcerptViewModel).setCodes(p1)
    }
}
