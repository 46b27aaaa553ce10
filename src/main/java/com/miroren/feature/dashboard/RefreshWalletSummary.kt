package com.miroren.feature.dashboard

import kotlinx.coroutines.flow.update

/** Только обновить кошелёк. */
internal suspend fun DashboardViewModel.refreshWalletSummary() {
    val w = repo.wallet()
    // A null wallet leaves the state untouched, keeping the previous value.
    w?.let { v -> _state.update { it.copy(
        wallet = v,
    ) } }
}
