/*
 * Loads the contract requests of the session's selected project into a ListState flow that the
 * list screen reads. A collector started in init reloads whenever the project or the version value
 * changes. Each load cancels the one before it, and setFilter only changes the filter stored in
 * the state.
 */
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
import kotlinx.coroutines.Job
import kotlin.coroutines.cancellation.CancellationException

/** Список заявок на оформление выбранного проекта с фильтром по статусу. */
@HiltViewModel
class ContractRequestsViewModel @Inject constructor(
    private val session: SessionManager,
    private val api: RequestsApi,
    private val version: RequestsVersion,
) : ViewModel() {

    private val _state = MutableStateFlow(ListState())
    val state: StateFlow<ListState> = _state.asStateFlow()

    private var loadJob: Job? = null

    init {
        // Перезагрузка при смене проекта и после любого изменения заявок (version.bump).
        viewModelScope.launch {
            // combine emits only after both flows have produced a value, then again on each change
            // of either. The project id it yields is not passed on, because load reads the current
            // project itself.
            combine(session.selectedProject, version.v) { project, _ -> project?.id }
                .collect { load() }
        }
    }

    fun load() {
        val projectId = session.selectedProject.value?.id
        // Cancelling the previous job keeps a slower, older response from overwriting a newer one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            // runCatching also catches cancellation, so CancellationException is rethrown to end a
            // cancelled job without recording it as an error.
            runCatching { apiCall { api.list(projectId) }.contractRequests }
                .onSuccess { list -> _state.update { it.copy(loading = false, items = list) } }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    _state.update { it.copy(loading = false, error = e.message) }
                }
        }
    }

    /** "ALL" shows every request; any other value is a status code. */
    fun setFilter(filter: String) = _state.update { it.copy(filter = filter) }
}
