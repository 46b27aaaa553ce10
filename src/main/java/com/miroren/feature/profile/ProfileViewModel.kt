/*
 * Keeps the profile screen's state in one StateFlow and changes it from session and network calls.
 * On creation, three separate coroutines refresh memberships, load features and load notification
 * settings, so none waits for the others. Notification toggles change at once, are marked as
 * saving and are then confirmed by the server or reverted. The rules panel and the company picker
 * each keep their own loading and error fields, and most account actions go straight to
 * SessionManager.
 */
package com.miroren.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.model.Membership
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.AppApi
import com.miroren.core.network.apiCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    val sessionManager: SessionManager,
    private val api: AppApi,
    val config: ApiConfig,
) : ViewModel() {
    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch { sessionManager.refreshMemberships() }
        viewModelScope.launch { sessionManager.loadFeatures() }
        viewModelScope.launch { loadSettings() }
    }

    private suspend fun loadSettings() {
        // If the request fails, dto is null and the existing toggles are kept, but togglesLoading
        // still becomes false so the switches unlock.
        val dto = runCatching { apiCall { api.notificationSettings() } }.getOrNull()
        // Each key takes its server value, or its default when the response has none, e.g. a
        // missing entry falls back to key.default.
        _state.update {
            it.copy(
                toggles = dto?.let { s -> NotifyKey.entries.associateWith { k -> k.read(s) ?: k.default } } ?: it.toggles,
                togglesLoading = false,
            )
        }
    }

    // Optimistic toggle: flip state, persist, revert on failure.
    fun toggle(key: NotifyKey, value: Boolean) {
        val current = _state.value
        // Taps are ignored while settings load or while the same key is still saving, so the value
        // kept for a revert is never an unconfirmed one.
        if (current.togglesLoading || key in current.saving) return
        // This value is read before the optimistic write, and the catch block restores it.
        val before = current.toggles[key] ?: key.default
        _state.update { it.copy(toggles = it.toggles + (key to value), saving = it.saving + key, message = null) }
        viewModelScope.launch {
            try {
                val saved = apiCall { api.updateNotificationSettings(key.patch(value)) }
                // The server's value wins; if the response has no value for the key, the requested
                // value stays.
                _state.update { it.copy(toggles = it.toggles + (key to (key.read(saved) ?: value)), saving = it.saving - key) }
            } catch (e: Exception) {
                _state.update { it.copy(toggles = it.toggles + (key to before), saving = it.saving - key, message = "Не сохранилось: ${e.message}") }
            }
        }
    }

    fun setBiometric(enabled: Boolean) = sessionManager.setBiometricEnabled(enabled)

    fun toggleRules() {
        // A second call hides the panel rather than reloading it.
        if (_state.value.rules != null) {
            _state.update { it.copy(rules = null) }
            return
        }
        // With no selected project, nothing changes and no loading flag is set.
        val project = sessionManager.selectedProject.value ?: return
        val projectId = project.id
        _state.update { it.copy(rulesLoading = true) }
        viewModelScope.launch {
            val r = runCatching { apiCall { api.projectRules(projectId) } }
            // On failure, rules becomes an empty string rather than null, so the panel opens empty
            // and the next call closes it.
            _state.update {
                it.copy(
                    message = if (r.isFailure) "Не удалось загрузить правила" else it.message,
                    rules = r.getOrNull()?.text ?: "",
                    rulesLoading = false,
                )
            }
        }
    }

    // Counts taps on the version while the debug section is still hidden.
    fun tapVersion() = _state.update {
        // Once debugRevealed is true, the count stops changing.
        if (it.debugRevealed) it else it.copy(versionTaps = it.versionTaps + 1)
    }

    fun openCompanyPicker() = _state.update { it.copy(showCompanyPicker = true, switchError = null) }
    fun closeCompanyPicker() = _state.update { it.copy(showCompanyPicker = false, switchError = null) }

    fun switchCompany(m: Membership, onDone: () -> Unit) {
        // Choosing the company already in the session only closes the picker, with no network
        // call.
        if (sessionManager.session.value?.user?.companyId == m.companyId) {
            closeCompanyPicker()
            return
        }
        _state.update { it.copy(switchingCompanyId = m.companyId, switchError = null) }
        viewModelScope.launch {
            try {
                sessionManager.switchCompany(m.companyId)
                _state.update { it.copy(showCompanyPicker = false, switchingCompanyId = null) }
                // onDone runs only after a successful switch, once the picker is hidden.
                onDone()
            } catch (e: Exception) {
                // Clearing switchingCompanyId lets the user choose again after an error.
                _state.update {
                    it.copy(switchingCompanyId = null, switchError = e.message ?: "Не удалось переключить")
                }
            }
        }
    }

    fun logout() = sessionManager.logout()
}
