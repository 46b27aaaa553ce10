/*
 * Holds the excerpt screen's state in one flow. On creation it loads the filter options for the
 * selected project. The setters edit the filter, `build` fetches the excerpt for it, and `export`
 * turns the same filter into a file to share. Each of these steps needs a selected project and
 * does nothing without one. Failures are caught and stored in `error` rather than thrown.
 */
package com.miroren.feature.kpp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.kpp.KppRepository
import com.miroren.core.model.ExcerptDay
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Раздел «Выборка»: фильтры, построение выборки и экспорт в DOCX. */
@HiltViewModel
class SceneExcerptViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: KppRepository,
) : ViewModel() {

    /**
     * Changed only through `update`, which applies each change atomically, so setter calls and
     * coroutine results don't overwrite each other.
     */
    private val _state = MutableStateFlow(ExcerptState())
    val state: StateFlow<ExcerptState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            val pid = projectId() ?: return@launch
            // If this fails, `options` keeps its default value and only the error message tells
            // the user.
            runCatching { repo.excerptOptions(pid) }
                .onSuccess { o -> _state.update { it.copy(options = o) } }
                .onFailure { e -> _state.update { it.copy(error = "Не удалось загрузить список: ${e.message}") } }
        }
    }

    private fun projectId() = session.selectedProject.value?.id

    fun toggleFilters() = _state.update { it.copy(showFilters = !it.showFilters) }
    fun setCharacter(c: String?) = _state.update { it.copy(filter = it.filter.copy(character = c)) }
    fun setDay(d: ExcerptDay?) = _state.update { it.copy(filter = it.filter.copy(day = d)) }
    fun setCodes(t: String) = _state.update { it.copy(filter = it.filter.copy(sceneCodes = t)) }

    /** Устанавливает день и сразу строит выборку. */
    fun quick(d: ExcerptDay?) { setDay(d); build() }

    fun build() {
        val pid = projectId() ?: return
        viewModelScope.launch {
            // Clears the previous error and sets `loading` before the request starts.
            _state.update { it.copy(loading = true, error = null) }
            // The filter is read only when the coroutine runs. On success the filter panel is
            // hidden.
            runCatching { repo.excerpt(pid, _state.value.filter) }
                .onSuccess { ex -> _state.update { it.copy(excerpt = ex, loading = false, showFilters = false) } }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.message) } }
        }
    }

    fun export() {
        val pid = projectId() ?: return
        viewModelScope.launch {
            _state.update { it.copy(exporting = true, error = null) }
            // Falls back to "Выборка" when nothing has been built yet. The export uses the current
            // filter, which may differ from the one behind the shown excerpt.
            val title = _state.value.excerpt?.title ?: "Выборка"
            runCatching { repo.excerptDocx(pid, _state.value.filter, title) }
                .onSuccess { f -> _state.update { it.copy(exporting = false, shareFile = f) } }
                .onFailure { e -> _state.update { it.copy(exporting = false, error = e.message) } }
        }
    }

    /**
     * Resets `shareFile` so that an exported file is delivered only once. It stays set until this
     * is called.
     */
    fun shared() = _state.update { it.copy(shareFile = null) }
}
