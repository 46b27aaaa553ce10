/*
 * Immutable snapshot of the advances screen: load and error flags, advances, wallet, three request
 * lists, ids being processed, an optional dialog and a toast, each update made through copy().
 */
package com.miroren.feature.advances

import com.miroren.core.model.Advance
import com.miroren.core.model.AdvanceRequest
import com.miroren.core.model.AdvanceStatus
import com.miroren.core.model.WalletSummary

data class AdvancesState(
    val loading: Boolean = false,
    val error: String? = null,
    val requestErrors: List<String> = emptyList(),
    val advances: List<Advance> = emptyList(),
    val wallet: WalletSummary? = null,
    val mine: List<AdvanceRequest> = emptyList(),
    val toApprove: List<AdvanceRequest> = emptyList(),
    val toFulfill: List<AdvanceRequest> = emptyList(),
    val processing: Set<String> = emptySet(),
    val dialog: AdvanceDialog? = null,
    val toast: String? = null,
) {
    /**
     * pending and history split advances by status with no overlap, and both are refiltered on
     * every read rather than stored.
     */
    val pending: List<Advance> get() = advances.filter { it.status == AdvanceStatus.PENDING }
    val history: List<Advance> get() = advances.filter { it.status != AdvanceStatus.PENDING }
    /**
     * True only when all four lists are empty; wallet, error, dialog and toast are not considered.
     */
    val isEmpty: Boolean
        get() = advances.isEmpty() && mine.isEmpty() && toApprove.isEmpty() && toFulfill.isEmpty()
}
