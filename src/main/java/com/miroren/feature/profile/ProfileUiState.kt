/*
 * Immutable profile screen state: notification switches, per-key saving flags, company switching,
 * rules text and a version tap count.
 */
package com.miroren.feature.profile

/**
 * Before loading finishes, every key holds its own default and togglesLoading is true.
 */
data class ProfileUiState(
    val toggles: Map<NotifyKey, Boolean> = NotifyKey.entries.associateWith { it.default },
    val togglesLoading: Boolean = true,
    val saving: Set<NotifyKey> = emptySet(),
    val message: String? = null,
    val showCompanyPicker: Boolean = false,
    val switchingCompanyId: Int? = null,
    val switchError: String? = null,
    val versionTaps: Int = 0,
    val rules: String? = null,
    val rulesLoading: Boolean = false,
) {
    // Debug options appear once the version has been tapped ten times.
    val debugRevealed: Boolean get() = versionTaps >= 10
}
