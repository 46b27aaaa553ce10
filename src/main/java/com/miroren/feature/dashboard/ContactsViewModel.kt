/*
 * Loads team contacts once, when the view model is created, and publishes the outcome through a
 * read-only state flow that starts in the loading state.
 */
package com.miroren.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.dashboard.DashboardRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ContactsViewModel @Inject constructor(
    session: SessionManager,
    private val repo: DashboardRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ContactsState())
    val state: StateFlow<ContactsState> = _state.asStateFlow()

    init {
        // The project is read only once here, so a later project switch does not reload contacts;
        // a null id is passed to the repository unchanged.
        val projectId = session.selectedProject.value?.id
        viewModelScope.launch {
            // Each outcome replaces the whole state, so loading ends false either way and the
            // contact list stays empty on failure.
            runCatching { repo.contacts(projectId) }
                .onSuccess { _state.value = ContactsState(loading = false, contacts = it) }
                .onFailure { _state.value = ContactsState(loading = false, error = "Не удалось загрузить контакты команды") }
        }
    }
}
