/*
 * Loads one scenario by its navigation id. A cached copy is shown at once and then replaced by a
 * fetched one, while scene shifts for the selected project load at the same time into the same
 * state. All writes go through update on one MutableStateFlow, and each coroutine copies only its
 * own fields.
 */
package com.miroren.feature.kpp

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.miroren.core.auth.SessionManager
import com.miroren.core.data.kpp.KppRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ScenarioDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val session: SessionManager,
    private val repo: KppRepository,
) : ViewModel() {

    /**
     * A missing "id" argument becomes 0, which is still used for the cache lookup and fetch.
     */
    val id: Int = savedStateHandle.get<Int>("id") ?: 0

    private val _state = MutableStateFlow(
        ScenarioDetailState(scenario = repo.cachedScenario(id)),
    )
    val state: StateFlow<ScenarioDetailState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // The spinner shows only when nothing is cached, so cached content stays visible
            // during a refresh.
            _state.update { it.copy(loading = it.scenario == null, error = null) }

            // Смены сцен тянем параллельно (не блокируя сам сценарий).
            val projectId = session.selectedProject.value?.id
            // As a child coroutine, the scenario fetch below starts without waiting for shifts.
            // With no project selected, shifts keep their previous value.
            launch {
                if (projectId != null) {
                    val map = repo.sceneShiftMap(projectId)
                    _state.update { it.copy(shifts = map) }
                }
            }

            runCatching { repo.scenario(id) }
                .onSuccess { s -> _state.update { it.copy(loading = false, scenario = s) } }
                .onFailure { t ->
                    _state.update {
                        it.copy(
                            loading = false,
                            error = if (it.scenario == null) t.message else null,
                        )
                    }
                }
        }
    }
}
