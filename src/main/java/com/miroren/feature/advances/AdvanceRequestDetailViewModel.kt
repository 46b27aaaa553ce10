/*
 * Loads one advance request by its saved id and publishes it as a state value that is replaced
 * whole at each step. Any change to the login token, the selected project, the repository version
 * or the reload counter restarts the load, and collectLatest cancels a pass that is still running.
 * If the request is in another project, that project is selected and the state stays loading until
 * the new selection triggers the next pass.
 */
package com.miroren.feature.advances

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.advances.AdvancesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class AdvanceRequestDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repo: AdvancesRepository,
    private val session: SessionManager,
) : ViewModel() {

    /**
     * A missing argument gives 0, which is still passed to the repository.
     */
    private val id = savedStateHandle.get<Int>("id") ?: 0

    private val _state = MutableStateFlow(AdvanceRequestDetailState())
    val state: StateFlow<AdvanceRequestDetailState> = _state.asStateFlow()
    /**
     * Only its changes matter. Each reload bumps it, for example from 0 to 1, so the StateFlow,
     * which drops equal values, always emits.
     */
    private val refresh = MutableStateFlow(0)

    init {
        viewModelScope.launch {
            // The token is deduplicated, so session updates that keep the same token do not cause
            // a reload.
            combine(
                session.session.map { it?.token }.distinctUntilChanged(),
                session.selectedProject,
                repo.version,
                refresh,
            ) { token, project, _, _ -> token to project?.id }
                .collectLatest { (token, projectId) ->
                    _state.value = AdvanceRequestDetailState(loading = true)
                    if (token == null) {
                        _state.value = AdvanceRequestDetailState(error = "Войдите в аккаунт")
                        return@collectLatest
                    }
                    try {
                        val request = repo.request(id)
                        if (projectId != request.projectId) {
                            // The request belongs to another project: switch to it, which reloads this screen
                            val project = session.projects.value.firstOrNull { it.id == request.projectId }
                            if (project == null) {
                                _state.value = AdvanceRequestDetailState(error = "Проект запроса недоступен")
                                return@collectLatest
                            }
                            // No item is shown here. The state stays loading until the selection
                            // change re-enters this block.
                            session.selectProject(project)
                        } else {
                            _state.value = AdvanceRequestDetailState(item = request)
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so that cancellation by collectLatest or the scope is not shown
                        // as a load error.
                        throw e
                    } catch (e: Exception) {
                        _state.value = AdvanceRequestDetailState(error = e.message ?: "Не удалось загрузить запрос")
                    }
                }
        }
    }

    fun reload() { refresh.value += 1 }
}
