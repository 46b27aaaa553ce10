/*
 * Loads the scenario list for the selected project on creation and on each load call, and
 * publishes results through one state flow. With no project selected, it reports an error without
 * calling the repository.
 */
package com.miroren.feature.kpp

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
class ScenariosViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: KppRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ScenariosState())
    val state: StateFlow<ScenariosState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // The project is read once per call, so after switching projects the list refreshes only
        // on another load.
        val pid = session.selectedProject.value?.id
        if (pid == null) {
            // This replaces the whole state and drops any previously loaded items.
            _state.update { ScenariosState(loading = false, error = "Выберите проект") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            // On success the state is rebuilt. On failure the earlier items are kept alongside the
            // error message.
            runCatching { repo.scenarios(pid) }
                .onSuccess { list -> _state.update { ScenariosState(loading = false, error = null, items = list) } }
                .onFailure { t -> _state.update { it.copy(loading = false, error = t.message) } }
        }
    }
}
