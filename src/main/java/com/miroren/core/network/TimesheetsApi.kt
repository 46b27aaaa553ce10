/*
 * Declares the Retrofit endpoints for timesheets and the shift-worker module. Every call is a
 * suspend function whose relative path is resolved against the client's base URL. Results are
 * decoded into model types, returned as an unparsed JsonObject, or handed back as a raw
 * ResponseBody. Write calls accept an optional Authorization header per request. Retrofit surfaces
 * non-2xx responses as exceptions to the calling coroutine.
 */
package com.miroren.core.network

import com.miroren.core.model.Actor
import com.miroren.core.model.ActorShift
import com.miroren.core.model.ActorSummary
import com.miroren.core.model.BackdateWindow
import com.miroren.core.model.CreateActorShiftRequest
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.KppResponse
import com.miroren.core.model.OvertimePreview
import com.miroren.core.model.ReasonBody
import com.miroren.core.model.RejectBody
import com.miroren.core.model.ShiftWorkerConfig
import com.miroren.core.model.StatusAck
import com.miroren.core.model.SubordinatesResponse
import com.miroren.core.model.SuccessAck
import com.miroren.core.model.TimesheetListResponse
import com.miroren.core.model.TimesheetSummaryResponse
import com.miroren.core.model.UpdateTimesheetRequest
import kotlinx.serialization.json.JsonObject
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit surface for timesheets + shift-worker config. */
interface TimesheetsApi {

    // ── Timesheets ──────────────────────────────────────────────────────────

    @GET("timesheets")
    suspend fun list(@Query("userId") userId: Int? = null, @Query("projectId") projectId: Int? = null): TimesheetListResponse

    /**
     * projectId is required here, unlike the nullable filters of list, so it is always sent.
     */
    @GET("timesheets/summary")
    suspend fun summary(@Query("projectId") projectId: Int): TimesheetSummaryResponse

    @GET("timesheets/backdate-window")
    suspend fun backdateWindow(@Query("projectId") projectId: Int): BackdateWindow

    /**
     * Takes the same CreateTimesheetRequest as create but returns the response as an untyped
     * JsonObject, so callers read its fields by key.
     */
    @POST("timesheets/confirm-preview")
    suspend fun confirmPreview(@Body body: CreateTimesheetRequest): JsonObject

    /**
     * When authorization is null, Retrofit omits the header, so any default auth added by the
     * client applies; a non-null value is sent exactly as given.
     */
    @POST("timesheets")
    suspend fun create(@Body body: CreateTimesheetRequest, @Header("Authorization") authorization: String? = null): JsonObject

    @PATCH("timesheets/{id}")
    suspend fun update(@Path("id") id: Int, @Body body: UpdateTimesheetRequest, @Header("Authorization") authorization: String? = null): JsonObject

    /**
     * Returns a SuccessAck rather than the JsonObject that create and update return.
     */
    @DELETE("timesheets/{id}")
    suspend fun delete(@Path("id") id: Int, @Header("Authorization") authorization: String? = null): SuccessAck

    /**
     * The default empty map serializes to an empty JSON object, so the POST still carries a body.
     */
    @POST("timesheets/{id}/approve")
    suspend fun approve(@Path("id") id: Int, @Body body: Map<String, String> = emptyMap()): StatusAck

    @POST("timesheets/{id}/reject")
    suspend fun reject(@Path("id") id: Int, @Body body: RejectBody): StatusAck

    /**
     * The export comes back unparsed, so the caller decodes the bytes itself and should close the
     * body when done.
     */
    @GET("timesheets/my-export")
    suspend fun myExport(@Query("projectId") projectId: Int): ResponseBody

    // ── Shift-worker module ─────────────────────────────────────────────────

    @GET("shift-worker-configs/{userId}/{projectId}")
    suspend fun myConfig(@Path("userId") userId: Int, @Path("projectId") projectId: Int): ShiftWorkerConfig

    /**
     * The user is fixed by the "me" path segment, so only projectId is passed.
     */
    @GET("subordinations/me/subordinates")
    suspend fun subordinates(@Query("projectId") projectId: Int): SubordinatesResponse

    @GET("actors/project/{projectId}")
    suspend fun actors(@Path("projectId") projectId: Int): List<Actor>

    @GET("actors/project/{projectId}/summary")
    suspend fun actorSummary(@Path("projectId") projectId: Int): List<ActorSummary>

    @GET("shooting-schedules/{projectId}")
    suspend fun kpp(@Path("projectId") projectId: Int): KppResponse

    @GET("actors/project/{projectId}/shifts")
    suspend fun actorShifts(@Path("projectId") projectId: Int): List<ActorShift>

    /**
     * The Double is written into the query string, e.g. 2.5 becomes hours=2.5.
     */
    @GET("actors/{id}/overtime-preview")
    suspend fun overtimePreview(@Path("id") actorId: Int, @Query("hours") hours: Double): OvertimePreview

    @POST("actors/shifts")
    suspend fun createActorShift(@Body body: CreateActorShiftRequest, @Header("Authorization") authorization: String? = null): JsonObject

    @HTTP(method = "DELETE", path = "actors/shifts/{id}", hasBody = true)
    suspend fun deleteActorShift(@Path("id") id: Int, @Body body: ReasonBody, @Header("Authorization") authorization: String? = null): SuccessAck
}
