/*
 * Holds the form state for creating a contract request and drives its cascading project,
 * department and position choices. All state lives in one MutableStateFlow exposed read-only; init
 * seeds the project list and selected project from the session, then fetches departments. Changing
 * the project clears department and position and refetches departments, while changing the
 * department clears the position and fetches positions. Each fetch drops its result if the
 * selection changed meanwhile. save checks the form, builds the request body, sends it, and on
 * success bumps the shared version and marks the state done.
 */
package com.miroren.feature.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.model.CreateContractRequestBody
import com.miroren.core.model.NamedItem
import com.miroren.core.network.RequestsApi
import com.miroren.core.network.apiCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreateContractRequestViewModel @Inject constructor(
    private val session: SessionManager,
    private val api: RequestsApi,
    private val version: RequestsVersion,
) : ViewModel() {

    private val mutableState = MutableStateFlow(CreateState())
    val state: StateFlow<CreateState> = mutableState.asStateFlow()

    init {
        mutableState.update { state ->
            state.copy(
                projects = session.projects.value,
                projectId = session.selectedProject.value?.id,
            )
        }
        loadDepartments()
    }

    /**
     * Applies any edit the caller passes without clearing dependent fields or starting a fetch, so
     * project and department changes go through setProject and setDepartment instead.
     */
    fun update(f: (CreateState) -> CreateState) = mutableState.update(f)

    fun setProject(id: Int?) {
        mutableState.update {
            it.copy(projectId = id, departments = emptyList(), departmentId = null, positions = emptyList(), positionId = null)
        }
        loadDepartments()
    }

    fun setDepartment(id: Int?) {
        mutableState.update {
            it.copy(departmentId = id, positions = emptyList(), positionId = null)
        }
        loadPositions()
    }

    private fun loadDepartments() {
        // With no project selected nothing is fetched and the department list stays empty.
        val projectId = state.value.projectId ?: return
        viewModelScope.launch {
            mutableState.update { it.copy(loadingDepts = true) }
            // Any failure, including one thrown by apiCall, becomes an empty list, so the form
            // simply shows no departments.
            val departments = runCatching {
                apiCall { api.departments(projectId) }.departments.map { NamedItem(it.id, it.name) }
            }.getOrElse { emptyList() }
            // For a stale result, loadingDepts stays true only if it was already true and some
            // project is still selected, since a load for that newer project may still be running;
            // a project cleared to null turns it off.
            mutableState.update {
                // A result for a project that is no longer selected is dropped.
                if (it.projectId == projectId) it.copy(departments = departments, loadingDepts = false)
                else it.copy(loadingDepts = it.loadingDepts && it.projectId != null)
            }
        }
    }

    private fun loadPositions() {
        val current = state.value
        // Both a project and a department are needed; if either is missing no positions are
        // fetched.
        val projectId = current.projectId ?: return
        val departmentId = current.departmentId ?: return
        viewModelScope.launch {
            mutableState.update { it.copy(loadingPositions = true) }
            val positions = runCatching {
                apiCall { api.positions(projectId, departmentId) }.positions
            }.getOrElse { emptyList() }
            mutableState.update {
                // A result for a project or department that is no longer selected is dropped.
                if (it.projectId == projectId && it.departmentId == departmentId) {
                    it.copy(positions = positions, loadingPositions = false)
                } else {
                    // Same rule as for departments: the flag stays on only while both ids are
                    // still set and it was already on.
                    it.copy(loadingPositions = it.loadingPositions && it.projectId != null && it.departmentId != null)
                }
            }
        }
    }

    /**
     * Accepts a comma as the decimal separator, so " 12,5 " gives 12.5, while blank or unparsable
     * text gives null.
     */
    private fun rate(value: String): Double? =
        value.trim().replace(',', '.').takeIf { it.isNotEmpty() }?.toDoubleOrNull()

    fun save() {
        val current = state.value
        if (!current.valid) {
            mutableState.update { it.copy(error = "Заполните все обязательные поля") }
            return
        }
        // The tax rate is required, unlike the other rates, which are sent as null when blank or
        // unparsable.
        val taxRate = rate(current.taxRate)
        if (taxRate == null) {
            mutableState.update { it.copy(error = "Некорректная ставка налога") }
            return
        }
        // checkNotNull throws if any of the three ids is null. The creator id falls back to "0"
        // when the session has no user, and optional text fields are sent as null when blank.
        val body = CreateContractRequestBody(
            projectId = checkNotNull(current.projectId),
            departmentId = checkNotNull(current.departmentId),
            positionId = checkNotNull(current.positionId),
            createdByTelegramId = session.session.value?.user?.id?.toString() ?: "0",
            telegramUsername = current.telegram.trim().removePrefix("@").ifEmpty { null },
            phone = current.phone.trim().ifEmpty { null },
            email = current.email.trim().ifEmpty { null },
            paymentType = current.paymentType,
            shiftRate = rate(current.shiftRate),
            overtimeRate = rate(current.overtimeRate),
            mileageRate = rate(current.mileageRate),
            projectRate = rate(current.projectRate),
            monthlyRate = rate(current.monthlyRate),
            employmentType = current.employmentType,
            taxRate = taxRate,
            startDate = current.startDate.toString(),
            documentsLink = current.documentsLink.trim().ifEmpty { null },
        )
        // The body is built before launching, so edits made while the request is in flight do not
        // change what is sent.
        viewModelScope.launch {
            // Clears any earlier error before the new attempt.
            mutableState.update { it.copy(saving = true, error = null) }
            runCatching { apiCall { api.create(body) } }
                .onSuccess {
                    // The version is bumped only after a successful create, never on failure.
                    version.bump()
                    mutableState.update { current -> current.copy(saving = false, done = true) }
                }
                .onFailure { error ->
                    mutableState.update { it.copy(saving = false, error = error.message) }
                }
        }
    }
}
