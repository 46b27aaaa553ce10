/*
 * Drives a detail screen for one contract request. It loads the request by the id from saved
 * state, then fetches an advisory validation result, and exposes both through one DetailState
 * flow. Approve and reject share a path that flags processing, calls the API, bumps the shared
 * RequestsVersion and reloads when the server returns a request. Delete has its own path and marks
 * the state deleted instead of reloading. Failures only set the error text and clear processing.
 */
package com.miroren.feature.requests

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.model.ApproveContractRequestBody
import com.miroren.core.model.ContractRequest
import com.miroren.core.model.RejectContractRequestBody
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
class ContractRequestDetailViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val session: SessionManager,
    private val api: RequestsApi,
    private val version: RequestsVersion,
) : ViewModel() {

    /**
     * A missing "id" argument falls back to 0, and that value is then used for every API call.
     */
    val id: Int = handle.get<Int>("id") ?: 0

    private val _state = MutableStateFlow(DetailState())
    val state: StateFlow<DetailState> = _state.asStateFlow()

    /**
     * Read from the current session each time it is accessed; a null session or user gives false.
     */
    val isManager: Boolean get() = session.session.value
        ?.user?.role in setOf("PRODUCER", "FINANCE_MANAGER", "PROJECT_MASTER")

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            runCatching { apiCall { api.get(id) } }
                .onSuccess { r ->
                    _state.update { it.copy(loading = false, request = r, docsLoading = true) }
                }
                .onFailure { e ->
                    _state.update {
                        it.copy(loading = false, error = e.message)
                    }
                    // Returning here skips the validation fetch, so a failed load leaves
                    // docs and docsLoading unchanged.
                    return@launch
                }
            // Pre-check is advisory — never blocks showing the request.
            val v = runCatching { apiCall { api.validation(id) } }.getOrNull()
            // A failed validation fetch stores null docs but still clears docsLoading.
            _state.update { it.copy(docs = v, docsLoading = false) }
        }
    }

    /**
     * Shared runner for approve and reject. It clears any old error first and keeps the previous
     * request when the call returns null. It reloads only for a non-null result, but bumps the
     * version on any success.
     */
    private fun act(block: suspend () -> ContractRequest?) {
        viewModelScope.launch {
            _state.update { it.copy(processing = true, error = null) }
            runCatching { block() }
                .onSuccess { r ->
                    _state.update { it.copy(processing = false, request = r ?: it.request) }
                    version.bump()
                    if (r != null) load()
                }
                .onFailure { e ->
                    _state.update { it.copy(processing = false, error = e.message) }
                }
        }
    }

    fun approve(force: Boolean) = act {
        apiCall {
            // force.takeIf { it } sends true when forcing and null otherwise, so false is never
            // put in the body.
            api.approve(
                id,
                ApproveContractRequestBody(
                    force.takeIf { it },
                ),
            )
        }
    }

    /**
     * The reason is trimmed before sending; unlike delete, an empty reason is still sent.
     */
    fun reject(reason: String) = act { apiCall { api.reject(id, RejectContractRequestBody(reason.trim())) } }

    /** Deletes the request with an optional reason; on success the state is marked as deleted. */
    fun delete(reason: String?) {
        viewModelScope.launch {
            _state.update { it.copy(processing = true, error = null) }
            runCatching {
                apiCall {
                    // A blank or whitespace-only reason is left out of the body, the same as no reason.
                    api.delete(id, listOfNotNull(reason?.trim()?.ifEmpty { null }?.let { "reason" to it }).toMap())
                }
            }
                .onSuccess {
                    // The version is bumped before the state is marked deleted, and no reload
                    // follows.
                    version.bump()
                    _state.update { it.copy(processing = false, deleted = true) }
                }
                .onFailure { e ->
                    _state.update { it.copy(processing = false, error = e.message) }
                }
        }
    }
}
