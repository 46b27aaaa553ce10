/*
 * Fetches the wallet and copies it into dashboard state only when non-null.
 */
package com.miroren.feature.dashboard

import kotlinx.coroutines.flow.update

/** Только обновить кошелёк. */
internal suspend fun DashboardViewModel.refreshWalletSummary() {
    repo.wallet()?.let { v -> _state.update { it.copy(
        wallet = v,
    ) } }
}
