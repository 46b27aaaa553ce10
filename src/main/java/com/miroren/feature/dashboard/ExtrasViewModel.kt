/*
 * Loads the extras summary once for the project selected at creation and exposes it as a read-only
 * state flow, which starts as loading and ends with either a summary or an error message.
 */
package com.miroren.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.miroren.core.auth.SessionManager
import com.miroren.core.data.dashboard.DashboardRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Сводка выгонов по выбранному проекту. */
@HiltViewModel
class ExtrasViewModel @Inject constructor(
    session: SessionManager,
    private val repo: DashboardRepository,
) : ViewModel() {
    private val _s = MutableStateFlow(ExtrasState())
    val state = _s.asStateFlow()

    init {
        // The id is read once, so a later project change does not reload.
        val pid = session.selectedProject.value?.id
        viewModelScope.launch {
            if (pid == null) {
                // With no selected project, loading ends with neither summary nor error.
                _s.value = ExtrasState(loading = false); return@launch
            }
            // Any failure becomes the error string, which is null when the throwable has no
            // message.
            runCatching { repo.extras(pid) }
                .onSuccess { _s.value = ExtrasState(false, it, null) }
                .onFailure { _s.value = ExtrasState(false, null, it.message) }
        }
    }
}
