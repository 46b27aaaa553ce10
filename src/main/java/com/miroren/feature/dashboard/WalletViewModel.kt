/*
 * Fetches the signed-in user's wallet summary, their expenses and the advances into one observable
 * state, and sums those expenses per day. load runs at construction and can be called again; daily
 * reads whatever was last loaded.
 */
package com.miroren.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.Permissions
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.dashboard.DashboardRepository
import com.miroren.core.data.nav.CrossTabNav
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class WalletViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: DashboardRepository,
    val nav: CrossTabNav,
) : ViewModel() {

    private val _state = MutableStateFlow(WalletState())
    val state: StateFlow<WalletState> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Without a signed-in user id nothing is fetched and the state keeps its current value.
        val id = session.session.value?.user?.id ?: return
        viewModelScope.launch {
            _state.update { it.copy(loading = true) }
            val w = repo.wallet()
            val e = repo.myExpenses(id)
            val a = repo.advances()
            // The three calls run one after another, then the whole state is replaced at once with
            // loading cleared.
            _state.value = WalletState(false, w, e, a)
        }
    }

    val myId get() = session.session.value?.user?.id
    val canIssue get() = session.session.value?.user?.role in Permissions.MANAGER_ROLES

    fun daily(now: LocalDate = LocalDate.now()): List<DayBar> {
        // Dates are compared as text on their first ten characters, which orders correctly for ISO
        // yyyy-MM-dd strings; the cut day itself is kept, so 31 days can appear.
        val cut = now.minusDays(30).toString()
        return _state.value.expenses
            .filter { it.status != "REJECTED" && it.date.take(10) >= cut }
            .groupBy { it.date.take(10) }
            .map { DayBar(it.key, it.value.sumOf { e -> e.amount }) }
            .sortedBy { it.date }
    }
}
