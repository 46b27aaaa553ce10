/*
 * Backs a form for giving an advance to a team member and sending it through repo.create. The
 * state starts from the session's project list and selected project, and the init coroutine then
 * fills in the team members. Each on* method changes one field. save checks the fields, marks the
 * form as saving, and ends with done set or with an error message.
 */
package com.miroren.feature.advances

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.advances.AdvancesRepository
import com.miroren.core.data.dashboard.DashboardRepository
import com.miroren.core.model.CreateAdvanceBody
import com.miroren.core.model.Money
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreateAdvanceViewModel @Inject constructor(
    private val session: SessionManager,
    private val dashboard: DashboardRepository,
    private val repo: AdvancesRepository,
) : ViewModel() {

    /**
     * The session values are read once, at construction, so later session changes do not reach
     * this state.
     */
    private val _s = MutableStateFlow(
        CreateAdvanceState(
            projects = session.projects.value,
            // starts on the currently selected project
            projectId = session.selectedProject.value?.id,
        ),
    )
    val state: StateFlow<CreateAdvanceState> = _s.asStateFlow()

    init {
        viewModelScope.launch {
            // The team is loaded for the session's selected project at startup, and onProject does
            // not reload it.
            val team = dashboard.team(session.selectedProject.value?.id)
            _s.update {
                it.copy(
                    members = team, loading = false,
                    error = if (team.isEmpty()) "В проекте некому выдать аванс" else null,
                )
            }
        }
    }

    fun onRecipient(v: Int?) = _s.update { it.copy(recipientId = v) }
    fun onProject(v: Int?) = _s.update { it.copy(projectId = v) }
    /**
     * Only digits, commas and dots are kept, so "1 500,50" becomes "1500,50"; parsing is left to
     * Money.parse in save.
     */
    fun onAmount(v: String) = _s.update { it.copy(amount = v.filter { ch -> ch.isDigit() || ch == ',' || ch == '.' }) }
    fun onMethod(v: String?) = _s.update { it.copy(method = v) }
    fun onComment(v: String) = _s.update { it.copy(comment = v) }

    fun save() {
        // The body is built from this snapshot, so edits made while the request runs do not change
        // it.
        val cur = _s.value
        val amount = Money.parse(cur.amount)
        val recipient = cur.recipientId
        // Project, method and comment are optional; an unparseable, zero or negative amount fails
        // here.
        if (amount == null || amount <= 0 || recipient == null) {
            _s.update { it.copy(error = "Заполните все поля") }
            return
        }
        _s.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            // Any exception from repo.create is routed to onFailure, and its message becomes the
            // error.
            runCatching {
                repo.create(
                    CreateAdvanceBody(
                        recipient,
                        amount,
                        cur.projectId,
                        cur.method,
                        cur.comment.trim().ifBlank { null },
                    ),
                )
            }
                .onSuccess { _s.update { it.copy(saving = false, done = true) } }
                .onFailure { e -> _s.update { it.copy(saving = false, error = e.message) } }
        }
    }
}
