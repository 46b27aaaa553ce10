/*
 * Exposes one shift from the repository feed, chosen by the "id" navigation argument, together
 * with the day report that the screen opens and closes. The shift flow starts from repo.shift(id)
 * and then follows repo.data. openReport needs both a resolved shift and a selected project.
 */
package com.miroren.feature.kpp

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.kpp.KppRepository
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ShiftDetailViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val session: SessionManager,
    private val repo: KppRepository,
) : ViewModel() {
    /**
     * A missing "id" argument falls back to 0, so the lookups below then match only a schedule
     * whose id is 0.
     */
    val id: Int = handle.get<Int>("id") ?: 0

    /** Срез смены — реактивен: обновляется вместе с `data` репозитория. */
    val shift: StateFlow<KppShift?> = repo.data
        .map { it?.schedules?.firstOrNull { s -> s.id == id } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, repo.shift(id))
    val filter: StateFlow<KppSearch.Filter> = repo.filter

    /**
     * Read fresh on each access and not reactive; null permissions count as not a manager.
     */
    val isManager: Boolean get() = session.permissions.value?.isManagerRole == true

    /** Экран отчёта по смене: грузим отчёт за день смены. */
    private val _report = MutableStateFlow<ReportState?>(null)
    val report: StateFlow<ReportState?> = _report.asStateFlow()

    fun openReport() {
        val s = shift.value ?: return
        val pid = session.selectedProject.value?.id ?: return
        // Replaces any earlier report or error with a fresh state before the request starts.
        _report.value = ReportState()
        viewModelScope.launch {
            runCatching { repo.report(pid, s.day) }
                .onSuccess { _report.value = ReportState(loading = false, day = it) }
                .onFailure { _report.value = ReportState(loading = false, day = null, error = "Не удалось загрузить отчёт") }
        }
    }
    fun closeReport() { _report.value = null }

    init {
        // Срез ещё не в фиде — подгружаем.
        if (repo.shift(id) == null) {
            // Nothing is loaded when no project is selected, and load failures are dropped
            // silently.
            session.selectedProject.value?.id?.let { pid -> viewModelScope.launch { runCatching { repo.load(pid) } } }
        }
    }
}
