package com.miroren.feature.profile

/**
 * Switch callback of one notification row: passes the key and the new value to toggle.
 */
internal class ProfileScreenToggle35(
    private val viewModel: ProfileViewModel,
) : (NotifyKey, Boolean) -> Unit {
    override fun invoke(p1: NotifyKey, p2: Boolean) {
        viewModel.toggle(p1, p2)
    }
}
