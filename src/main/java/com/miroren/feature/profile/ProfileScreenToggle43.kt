package com.miroren.feature.profile

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to toggle. A receiver that is not a ProfileViewModel fails the cast in invoke.
 */
internal class ProfileScreenToggle43(
    viewModel: Any,
) : FunctionReferenceImpl(
    2,
    viewModel,
    ProfileViewModel::class.java,
    "toggle",
    "toggle(Lcom/miroren/feature/profile/NotifyKey;Z)V",
    0,
), Function2<NotifyKey, Boolean, Unit> {
    override fun invoke(p1: NotifyKey, p2: Boolean) {
        (this.receiver as ProfileViewModel).toggle(p1, p2)
    }
}
