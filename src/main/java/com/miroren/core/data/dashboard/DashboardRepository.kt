package com.miroren.core.data.dashboard

import com.miroren.core.data.CacheStore
import com.miroren.core.model.ActorLastDay
import com.miroren.core.model.AdvanceLite
import com.miroren.core.model.BudgetLimit
import com.miroren.core.model.DashboardSummary
import com.miroren.core.model.Department
import com.miroren.core.model.DepartmentShiftPlan
import com.miroren.core.model.Expense
import com.miroren.core.model.ExteriorForecast
import com.miroren.core.model.ExtrasSummary
import com.miroren.core.model.MyDashboardSummary
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.model.ScopedSummary
import com.miroren.core.model.ShootDay
import com.miroren.core.model.TeamContact
import com.miroren.core.model.TeamMember
import com.miroren.core.model.WalletSummary
import com.miroren.core.network.DashboardApi
import com.miroren.core.network.ExpensesApi
import com.miroren.core.network.apiCall

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DashboardRepository @Inject constructor(
    val api: DashboardApi,
    private val cache: CacheStore,
    private val expensesApi: ExpensesApi,
) {
    /**
     * Unlike most calls below, errors here propagate to the caller.
     */
    suspend fun summary(pid: Int): DashboardSummary = apiCall { api.summary(pid) }

    suspend fun expenses(
        pid: Int,
        userId: Int? = null,
        departmentId: Int? = null,
        limit: Int = 200
    ): List<Expense> {
        // A null departmentId sends no department filter. The user filter goes as a named argument
        // instead.
        val params = departmentId?.let { mapOf("departmentId" to it.toString()) } ?: emptyMap()
        return apiCall {
            expensesApi.list(limit, projectId = pid, userId = userId, filters = params)
        }.expenses
    }

    /**
     * There is no project filter here, and errors yield an empty list rather than propagating.
     */
    suspend fun myExpenses(userId: Int, limit: Int = 300): List<Expense> = runCatching {
        apiCall { expensesApi.list(limit, userId = userId) }.expenses
    }.getOrDefault(emptyList())

    suspend fun scoped(pid: Int, userId: Int?, departmentId: Int?): ScopedSummary =
        apiCall { api.scoped(pid, userId, departmentId) }

    suspend fun mySummary(pid: Int): MyDashboardSummary = apiCall { api.mySummary(pid) }

    /** Exterior-shift weather alerts; null when the API is unavailable. */
    suspend fun weather(pid: Int): List<ExteriorForecast>? = runCatching {
        apiCall { api.weatherAlerts(pid) }.let { resp ->
            resp.upcoming ?: resp.alerts.take(4).map {
                ExteriorForecast(it.shiftId, it.date, it.shiftNumber, it.location, it.weather)
            }
        }
    }.getOrNull()

    /** Department shift plan; null when the API is unavailable. */
    suspend fun departmentShifts(pid: Int): DepartmentShiftPlan? =
        runCatching { apiCall { api.departmentShifts(pid) } }.getOrNull()

    /** Phase-of-production snapshot; null when the API is unavailable. */
    suspend fun phase(pid: Int): ProjectPhaseResponse? =
        runCatching { apiCall { api.projectPhase(pid) } }.getOrNull()

    /** Per-actor last days; empty when the API is unavailable. */
    suspend fun actorLastDays(pid: Int): List<ActorLastDay> = runCatching {
        apiCall { api.actorLastDays(pid) }.items
    }.getOrDefault(emptyList())

    /** Per-user money summary; null when the API is unavailable. */
    suspend fun wallet(): WalletSummary? = runCatching { apiCall { api.wallet() } }.getOrNull()

    /** The user's open advances; empty when the API is unavailable. */
    suspend fun advances(): List<AdvanceLite> = runCatching {
        apiCall { api.advances() }.advances
    }.getOrDefault(emptyList())

    /** Team contact directory; API errors propagate to the caller. */
    suspend fun contacts(pid: Int?): List<TeamContact> = apiCall { api.teamContacts(pid) }.contacts

    /** Full project crew; empty when the API is unavailable. */
    suspend fun team(pid: Int?): List<TeamMember> =
        runCatching { apiCall { api.team(pid) } }.getOrDefault(emptyList())

    /** Project departments; empty when unavailable. */
    suspend fun departments(pid: Int?): List<Department> = runCatching {
        apiCall { api.departments(pid) }.departments
    }.getOrDefault(emptyList())

    /** Day-level headcount summary. */
    suspend fun extras(pid: Int): ExtrasSummary = apiCall { api.extras(pid) }

    /** The project's budget limits/thresholds; active only, empty when offline. */
    suspend fun limits(pid: Int): List<BudgetLimit> = runCatching {
        // Only active limits are kept, so a project with only inactive limits yields an empty
        // list.
        apiCall { api.limits(pid) }.limits.filter { it.isActive }
    }.getOrDefault(emptyList())

    /**
     * Shoot day for [today], or null = no shoot today. Network-first; a fresh result is cached so
     * it still answers offline. A cached day (at most 24h old) only counts if its date is not
     * before [today].
     */
    suspend fun shootDay(pid: Int, today: String): ShootDay? {
        // The key holds the project id, so each project keeps its own cached day.
        val key = "shootDay:p$pid"
        // Any failure of the network call falls through to the cache. A successful result
        // overwrites the cached copy before it is returned.
        runCatching { apiCall { api.shootDay(pid) } }.getOrNull()?.let {
            cache.put(key, ShootDay.serializer(), it)
            return it
        }
        // Offline fallback accepts a cached day up to 86,400,000 ms (24 h) old. The date check
        // compares strings, so it orders correctly only when both use the same zero-padded
        // year-first format.
        return cache.get(key, ShootDay.serializer(), 86_400_000L)
            ?.takeIf { it.date >= today }
    }
}
