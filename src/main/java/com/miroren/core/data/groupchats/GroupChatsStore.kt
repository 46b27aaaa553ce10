package com.miroren.core.data.groupchats

import com.miroren.core.auth.AuthState
import com.miroren.core.auth.SessionManager
import com.miroren.core.model.GroupChatsResponse
import com.miroren.core.network.GroupChatsApi
import com.miroren.core.network.apiCall
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Holds the signed-in user's group chats overview so any screen can
 * subscribe to it via [overview].
 */
@Singleton
class GroupChatsStore @Inject constructor(
    private val api: GroupChatsApi,
    private val session: SessionManager,
    private val scope: CoroutineScope,
) {
    private val _overview = MutableStateFlow<GroupChatsResponse?>(null)
    val overview: StateFlow<GroupChatsResponse?> = _overview.asStateFlow()

    /** Consecutive-refresh dedupe. */
    private var loading = false
    private var again = false

    /** The last successful fetch's time + the project it was scoped to. */
    private var loadedAt = 0L
    private var loadedFor: Int? = null

    init {
        // Refresh whenever the session activates or the active project changes.
        scope.launch {
            // Keyed on (active, project id), so only a change in either triggers a refresh or
            // clear.
            combine(session.state, session.selectedProject) { st, proj -> (st == AuthState.Active) to proj?.id }
                .distinctUntilChanged()
                .collect { (active, _) ->
                    if (active) refresh(force = true) else clear()
                }
        }
    }

    /** Reload the overview; force=true bypasses the 60s throttle. */
    fun refresh(force: Boolean = false) {
        if (session.state.value != AuthState.Active) { clear(); return }
        val projectId = session.selectedProject.value?.id
        // A project switch drops the old overview and zeroes its age so the throttle below cannot
        // hold it back.
        if (projectId != loadedFor) {
            _overview.value = null
            loadedAt = 0L
        }
        // Loaded 30_000 ms ago: 30_000 < 60_000, so a non-forced call returns here.
        if (!force && System.currentTimeMillis() - loadedAt < MAX_AGE_MS) return
        // While a fetch is in flight, further calls only set the again flag; however many arrive,
        // one forced refresh follows when it finishes.
        if (loading) { again = true; return }
        loading = true
        val startedAt = System.currentTimeMillis()
        scope.launch {
            runCatching { apiCall { api.list(projectId = projectId) } }
                .onSuccess { response ->
                    if (projectId == session.selectedProject.value?.id && session.state.value == AuthState.Active) {
                        // Applied only if the project and active session still match those at
                        // request start, so a late response never overwrites a newer project's
                        // state.
                        _overview.value = response
                        loadedFor = projectId
                        // Age counts from when the request started, not when it returned.
                        loadedAt = startedAt
                    }
                }
            // Failures are ignored; the previous overview stays in place.
            loading = false
            if (again) { again = false; refresh(force = true) }
        }
    }

    private fun clear() {
        _overview.value = null
        loadedAt = 0L
        loadedFor = null
    }

    companion object {
        const val MAX_AGE_MS = 60_000L
    }
}
