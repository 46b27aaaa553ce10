/*
 * Loads the selected project's casting roles into read-only UI state. An init coroutine combines
 * the session token, the selected project, the feature set and a refresh counter. Each emission
 * resets the state and restarts the load, cancelling the previous one. Loading runs only with a
 * token and the CASTING or CASTING_EDIT feature, and reload reruns it.
 */
package com.miroren.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.network.AppApi
import com.miroren.core.network.apiCall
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

class CastingViewModel @Inject constructor(
    private val session: SessionManager,
    internal val api: AppApi,
) : ViewModel() {
    /**
     * The value is ignored; each increment only makes combine emit again.
     */
    private val refresh = MutableStateFlow(0)
    internal val state = MutableStateFlow(CastingState())
    val ui: StateFlow<CastingState> = state.asStateFlow()

    init {
        viewModelScope.launch {
            // Keeps session updates with an unchanged token from restarting the load.
            val auth = session.session.map { it?.token }.distinctUntilChanged()
            combine(auth, session.selectedProject, session.features, refresh) { token, project, features, _ ->
                Triple(token, project?.id, features.contains("CASTING") || features.contains("CASTING_EDIT"))
            }.collectLatest { (token, projectId, allowed) ->
                state.value = CastingState()
                // Without a token or permission the state stays empty, with no error.
                if (token == null || !allowed) return@collectLatest
                if (projectId == null) {
                    state.value = CastingState(error = "Выберите проект")
                    return@collectLatest
                }
                state.value = CastingState(loading = true)
                try {
                    val project = apiCall { api.casting(projectId) }
                    state.value = CastingState(roles = project.roles)
                } catch (ce: CancellationException) {
                    // Rethrown so collectLatest can cancel a stale load without it showing as an
                    // error.
                    throw ce
                } catch (e: Exception) {
                    state.value = CastingState(error = e.message ?: "Не удалось загрузить кастинг")
                }
            }
        }
    }

    fun reload() { refresh.value += 1 }
}
