/*
 * Drives an advance-request form: projects and the selected project are copied from the session,
 * categories are fetched per project, and edits update one state object. Saving sends a request
 * built from a state snapshot, shows a success message, then sets done.
 */
package com.miroren.feature.advances

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.advances.AdvancesRepository
import com.miroren.core.data.expenses.ExpensesRepository
import com.miroren.core.model.CreateAdvanceRequestBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RequestAdvanceViewModel @Inject constructor(
    session: SessionManager,
    private val expenses: ExpensesRepository,
    private val repo: AdvancesRepository,
) : ViewModel() {

    /**
     * Session values are read once here, so later session changes do not reach this state.
     */
    private val _state = MutableStateFlow(RequestAdvanceState(
        projects = session.projects.value,
        projectId = session.selectedProject.value?.id,
    ))
    val state: StateFlow<RequestAdvanceState> = _state.asStateFlow()

    init { loadCategories() }

    private fun loadCategories() {
        val pid = _state.value.projectId
        viewModelScope.launch {
            val cats = expenses.categories(pid)
            // The selected category survives only if the new list still contains it.
            // A response for a project that is no longer selected is ignored.
            _state.update { s -> if (s.projectId != pid) s else s.copy(categories = cats, loading = false, categoryId = s.categoryId.takeIf { id -> cats.any { it.id == id } }) }
        }
    }

    /**
     * The state is updated before loadCategories so it reads the new id; the old category stays
     * until the new list decides whether it survives.
     */
    fun onProject(v: Int?) { _state.update { it.copy(projectId = v) }; loadCategories() }
    fun onCategory(v: Int?) = _state.update { it.copy(categoryId = v) }
    /**
     * Keeps digits, comma, dot and space, so "1 200,50 ₽" becomes "1 200,50 ".
     */
    fun onAmount(v: String) = _state.update { it.copy(amount = v.filter { c -> c.isDigit() || c == ',' || c == '.' || c == ' ' }) }
    fun onComment(v: String) = _state.update { it.copy(comment = v) }

    fun save() {
        // The body is built from this snapshot, so edits made while the request is in flight are
        // not sent.
        val s = _state.value
        if (!s.valid) return
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            runCatching {
                // These non-null assertions depend on valid being false whenever any of the three
                // fields is null.
                repo.createRequest(CreateAdvanceRequestBody(
                    amount = s.amountValue!!, projectId = s.projectId!!, categoryId = s.categoryId!!,
                    comment = s.comment.trim().ifBlank { null },
                ))
            }.onSuccess {
                _state.update { it.copy(saving = false, success = "Запрос отправлен продюсеру") }
                // done is set 800 ms after the success message.
                delay(800); _state.update { it.copy(done = true) }
            }.onFailure { e -> _state.update { it.copy(saving = false, error = e.message) } }
        }
    }
}
