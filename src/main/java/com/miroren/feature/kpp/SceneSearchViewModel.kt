/*
 * Loads the selected project's scene index once at construction and filters it on the client.
 * State holds the query, the loaded list and an indexing flag; setQuery changes only the query,
 * and results derives matches from whatever state is passed in.
 */
package com.miroren.feature.kpp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.kpp.IndexedScene
import com.miroren.core.data.kpp.KppRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SceneSearchViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: KppRepository,
) : ViewModel() {

    private val _s = MutableStateFlow(SceneSearchState())
    val state: StateFlow<SceneSearchState> = _s.asStateFlow()

    init {
        viewModelScope.launch {
            // Read only once, so a later project switch does not reload the index.
            val pid = session.selectedProject.value?.id
            val all = if (pid == null) emptyList()
            else runCatching { repo.sceneIndex(pid) }.getOrDefault(emptyList())
            _s.update { it.copy(indexing = false, all = all) }
        }
    }

    fun setQuery(q: String) = _s.update { it.copy(query = q) }

    /** Client-side match over the scene search text (substring, all terms). */
    fun results(s: SceneSearchState): List<IndexedScene> {
        if (s.query.isBlank()) return s.all
        // Splits on single spaces and drops empty pieces: "Red  door" gives red and door.
        val terms = s.query.lowercase().split(" ").filter { it.isNotEmpty() }
        return s.all.filter { ix ->
            val text = ix.scene.searchText
            terms.all { text.contains(it) }
        }
    }

    fun scenarioIdOf(item: IndexedScene): Int = item.scenarioId
}
