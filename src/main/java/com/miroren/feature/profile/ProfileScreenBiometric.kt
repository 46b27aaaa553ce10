package com.miroren.feature.profile

/**
 * Switch callback of the biometric row: passes the new value to setBiometric.
 */
internal class ProfileScreenBiometric(
    private val viewModel: ProfileViewModel,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.setBiometric(p1)
    }
}
