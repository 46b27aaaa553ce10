/*
 * Holds one snapshot of wallet screen data; loading starts true and the lists stay empty until
 * fetched.
 */
package com.miroren.feature.dashboard

import com.miroren.core.model.AdvanceLite
import com.miroren.core.model.Expense
import com.miroren.core.model.WalletSummary

data class WalletState(
    val loading: Boolean = true,
    val wallet: WalletSummary? = null,
    val expenses: List<Expense> = emptyList(),
    val advances: List<AdvanceLite> = emptyList(),
)
