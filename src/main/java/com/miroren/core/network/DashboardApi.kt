/*
 * Declares Retrofit GET calls that read per-project dashboard, team, department, budget and
 * advance data, each mapping one path and turning its arguments into query parameters for a parsed
 * model. Parameters typed Int? are left out of the URL when null, because Retrofit skips null
 * @Query values. That lets team, teamContacts, departments, wallet and advances run without a
 * project, and lets scoped drop userId or departmentId. No state is kept here; authentication
 * comes from whatever interceptors the client carries.
 */
package com.miroren.core.network

import com.miroren.core.model.ActorLastDaysResponse
import com.miroren.core.model.AdvancesLiteResponse
import com.miroren.core.model.BudgetLimitsResponse
import com.miroren.core.model.DashboardSummary
import com.miroren.core.model.DepartmentShiftPlan
import com.miroren.core.model.DepartmentsResponse
import com.miroren.core.model.ExtrasSummary
import com.miroren.core.model.MyDashboardSummary
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.model.ScopedSummary
import com.miroren.core.model.ShootDay
import com.miroren.core.model.TeamContactsResponse
import com.miroren.core.model.TeamMember
import com.miroren.core.model.WalletSummary
import com.miroren.core.model.WeatherAlertsResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Dashboard & team endpoints.
 */
interface DashboardApi {
    /**
     * Every dashboard/ path here takes a non-null projectId, so these calls need an active
     * project.
     */
    @GET("dashboard/summary")
    suspend fun summary(@Query("projectId") projectId: Int): DashboardSummary

    /**
     * Same query as summary; only the path and the result type differ.
     */
    @GET("dashboard/my-summary")
    suspend fun mySummary(@Query("projectId") projectId: Int): MyDashboardSummary

    /**
     * The two nullable filters have no defaults, so callers must pass them. Nulls are dropped from
     * the URL: scoped(5, null, 12) requests dashboard/scoped-summary?projectId=5&departmentId=12.
     */
    @GET("dashboard/scoped-summary")
    suspend fun scoped(
        @Query("projectId") projectId: Int,
        @Query("userId") userId: Int?,
        @Query("departmentId") departmentId: Int?,
    ): ScopedSummary

    /**
     * Returns a single DepartmentShiftPlan for the whole project, not a list.
     */
    @GET("dashboard/department-shifts")
    suspend fun departmentShifts(@Query("projectId") projectId: Int): DepartmentShiftPlan

    /**
     * Lives under users/ and decodes a bare JSON array into List<TeamMember>. A null projectId
     * sends users/team with no query.
     */
    @GET("users/team")
    suspend fun team(@Query("projectId") projectId: Int?): List<TeamMember>

    /** Today's shoot mode + schedule. */
    @GET("dashboard/shoot-day")
    suspend fun shootDay(@Query("projectId") projectId: Int): ShootDay

    /**
     * Same nullable projectId rule as team, but the result is wrapped in TeamContactsResponse
     * instead of a bare list.
     */
    @GET("users/team-contacts")
    suspend fun teamContacts(@Query("projectId") projectId: Int?): TeamContactsResponse

    /** Project departments. */
    @GET("departments")
    suspend fun departments(@Query("projectId") projectId: Int?): DepartmentsResponse

    /** Extras cost summary. */
    @GET("expenses/extras-summary")
    suspend fun extras(@Query("projectId") projectId: Int): ExtrasSummary

    /** Расход/дневной лимит. */
    @GET("budgets/limits")
    suspend fun limits(@Query("projectId") projectId: Int): BudgetLimitsResponse

    /**
     * Like the other dashboard/ paths, needs a concrete projectId.
     */
    @GET("dashboard/actor-last-days")
    suspend fun actorLastDays(@Query("projectId") projectId: Int): ActorLastDaysResponse

    /** Weather alert banners. */
    @GET("dashboard/weather-alerts")
    suspend fun weatherAlerts(@Query("projectId") projectId: Int): WeatherAlertsResponse

    /** Advance wallet summary. */
    @GET("advances/wallet")
    suspend fun wallet(@Query("projectId") projectId: Int? = null): WalletSummary

    /** Project-lifecycle phase. */
    @GET("dashboard/project-phase")
    suspend fun projectPhase(@Query("projectId") projectId: Int): ProjectPhaseResponse

    /** Advances list; `projectId` = the active project, or null for none. */
    @GET("advances")
    suspend fun advances(@Query("projectId") projectId: Int? = null): AdvancesLiteResponse
}
