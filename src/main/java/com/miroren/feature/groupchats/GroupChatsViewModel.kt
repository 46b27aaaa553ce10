/*
 * Holds the group chat list for the session's selected project as a StateFlow, which load fills
 * from the API. The init collector clears the list and calls load whenever the selected project id
 * changes. load captures the project before fetching and applies the result only if that project
 * is still selected, so a late response cannot overwrite a newer project's state.
 */
package com.miroren.feature.groupchats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.network.GroupChatsApi
import com.miroren.core.network.apiCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class GroupChatsViewModel @Inject constructor(
    private val api: GroupChatsApi,
    private val session: SessionManager,
) : ViewModel() {

    private val mutableState = MutableStateFlow(ChatsListState())
    val state: StateFlow<ChatsListState> = mutableState.asStateFlow()

    init {
        // Reload whenever the selected project changes, skipping the initial value
        viewModelScope.launch {
            session.selectedProject
                .map { it?.id }
                .distinctUntilChanged()
                .drop(1)
                .collect {
                    // Emptying chats first makes load set loading to true, so the previous
                    // project's chats are not shown during the fetch.
                    mutableState.update { it.copy(chats = emptyList()) }
                    load()
                }
        }
    }

    fun load() {
        viewModelScope.launch {
            // The spinner appears only when no chats are shown; a refresh over existing chats
            // keeps them visible and only clears the old error.
            mutableState.update { it.copy(loading = it.chats.isEmpty(), error = null) }
            val project = session.selectedProject.value
            // runCatching turns any exception from apiCall into the error message instead of
            // crashing the coroutine.
            runCatching { apiCall { api.list(project?.id) }.chats }
                .onSuccess { chats ->
                    // Drop results for a project that is no longer selected
                    if (session.selectedProject.value?.id == project?.id) {
                        mutableState.update {
                            it.copy(loading = false, chats = chats, projectName = project?.name)
                        }
                    }
                }
                .onFailure { e ->
                    if (session.selectedProject.value?.id == project?.id) {
                        mutableState.update { it.copy(loading = false, error = e.message) }
                    }
                }
        }
    }
}
