package com.miroren.feature.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.network.RequestsApi
import com.miroren.core.network.apiCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Список заявок на оформление выбранного проекта с фильтром по статусу. */
@HiltViewModel
class ContractRequestsViewModel @Inject constructor(
    private val session: SessionManager,
    private val api: RequestsApi,
    private val version: RequestsVersion,
) : ViewModel() {

    private val _state = MutableStateFlow(ListState())
    val state: StateFlow<ListState> = _state.asStateFlow()

    init {
        // Перезагрузка при смене проекта и после любого изменения заявок (version.bump).
        viewModelScope.launch {
            combine(session.selectedProject, version.v) { project, _ -> project?.id }
                .collect { load() }
        }
    }

    fun load() {
        val projectId = session.selectedProject.value?.id
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            runCatching { apiCall { api.list(projectId) }.contractRequests }
                .onSuccess { list -> _state.update { it.copy(loading = false, items = list) } }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.message) } }
        }
    }

    /** "ALL" shows every request; any other value is a status code. */
    fun setFilter(filter: String) = _state.update { it.copy(filter = filter) }
}
