/*
 * Wraps the advances API as one shared instance: reads pass through apiCall, and list also fills
 * an in-memory cache keyed by data scope and advance id, which cached reads without suspending.
 * Each mutating method increments version once apiCall returns, so collectors of that StateFlow
 * know to reload. detail reuses list for the selected project, so it refreshes the cache as a side
 * effect.
 */
package com.miroren.core.data.advances

import com.miroren.core.auth.SessionManager
import com.miroren.core.model.Advance
import com.miroren.core.model.AdvanceRequest
import com.miroren.core.model.CreateAdvanceBody
import com.miroren.core.model.CreateAdvanceRequestBody
import com.miroren.core.model.FulfillBody
import com.miroren.core.model.OptionalReason
import com.miroren.core.model.WalletSummary
import com.miroren.core.network.AdvancesApi
import com.miroren.core.network.apiCall
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AdvancesRepository @Inject constructor(private val api: AdvancesApi, private val session: SessionManager) {
    /**
     * Keys have the form "<dataScope>:<id>", e.g. scope "a" and id 7 give "a:7", so after a scope
     * change the older entries are unreachable through cached.
     */
    private val byId = ConcurrentHashMap<String, Advance>()
    /**
     * Acts only as a change counter: starting at 0, three successful mutations leave it at 3.
     */
    private val _version = MutableStateFlow(0L)
    val version: StateFlow<Long> = _version.asStateFlow()
    private fun bump() { _version.value += 1 }

    /** Synchronously returns the cached copy of [id] for the current data scope, if any. */
    fun cached(id: Int): Advance? = byId["${session.dataScope}:$id"]

    suspend fun list(projectId: Int?): List<Advance> {
        val scope = session.dataScope
        // Captured before suspending so that a sign-out or session change during the request can
        // be detected afterwards.
        val tokenAtStart = session.session.value?.token
        val advances = apiCall { api.list(projectId) }.advances
        // Cache populated ONLY when the scope + session were unchanged across the suspension.
        if (scope == session.dataScope && tokenAtStart == session.session.value?.token) {
            advances.forEach { byId["$scope:${it.id}"] = it }
        }
        return advances
    }

    suspend fun request(id: Int): AdvanceRequest = apiCall { api.request(id) }.item

    /**
     * Returns null when the id is absent from the list fetched for the selected project, or for a
     * null project when none is selected.
     */
    suspend fun detail(id: Int): Advance? = list(session.selectedProject.value?.id).firstOrNull { it.id == id }

    /**
     * Any exception from apiCall becomes null instead of propagating.
     */
    suspend fun wallet(projectId: Int?): WalletSummary? = runCatching { apiCall { api.wallet(projectId) } }.getOrNull()

    /**
     * bump is reached only if apiCall returns without throwing, so a failed call leaves version
     * unchanged.
     */
    suspend fun create(body: CreateAdvanceBody) { apiCall { api.create(body) }; bump() }

    suspend fun confirm(id: Int) { apiCall { api.confirm(id) }; bump() }

    suspend fun reject(id: Int, reason: String?) { apiCall { api.reject(id, OptionalReason(reason)) }; bump() }

    // ── Advance requests ─────────────────────────────────────────────────────────
    suspend fun mine(projectId: Int? = null): List<AdvanceRequest> = apiCall { api.requests(projectId, mine = true) }.items
    suspend fun toApprove(projectId: Int? = null): List<AdvanceRequest> = apiCall { api.requests(projectId, toApprove = true) }.items
    suspend fun toFulfill(projectId: Int? = null): List<AdvanceRequest> = apiCall { api.requests(projectId, toFulfill = true) }.items
    /**
     * The created request is held before bump so the caller still receives it.
     */
    suspend fun createRequest(body: CreateAdvanceRequestBody): AdvanceRequest { val r = apiCall { api.createRequest(body) }.item; bump(); return r }
    suspend fun approveRequest(id: Int) { apiCall { api.approveRequest(id) }; bump() }
    suspend fun rejectRequest(id: Int, reason: String?) { apiCall { api.rejectRequest(id, OptionalReason(reason)) }; bump() }
    suspend fun fulfillRequest(id: Int, paymentMethod: String) { apiCall { api.fulfillRequest(id, FulfillBody(paymentMethod)) }; bump() }
}
