package com.miroren.feature.profile

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Receiver is taken as Any and only cast to ProfileViewModel when invoked.
 */
internal class ProfileScreenBiometric(
    viewModel: Any,
) : FunctionReferenceImpl(
    1,
    viewModel,
    ProfileViewModel::class.java,
    "setBiometric",
    "setBiometric(Z)V",
    0,
), Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        (this.receiver as ProfileViewModel).setBiometric(p1)
    }
}
