/*
 * Declares Retrofit calls for per-day editing-log entries: reading by project and date, creating,
 * patching and deleting entries, marking scenes done, photo parsing and a streamed export. Photo
 * parsing takes two calls: photoStart uploads a multipart form and returns an EditLogPhotoStart,
 * then photoStatus looks the job up by its string jobId. create, update, delete and sceneDone
 * accept an optional tokenOverride. When it is set, AuthInterceptor keeps that header as given and
 * reports no 401 to its rejection handler, because it does that only for tokens it attached
 * itself. export is @Streaming, so the caller must read and close its ResponseBody.
 */
package com.miroren.core.network

import com.miroren.core.model.EditLogDay
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogListResponse
import com.miroren.core.model.EditLogPhotoStart
import com.miroren.core.model.EditLogPhotoStatus
import com.miroren.core.model.EditLogSceneDone
import com.miroren.core.model.EditLogSuggestions
import com.miroren.core.model.SceneDoneRequest
import kotlinx.serialization.json.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Editing-Log endpoints.
 */
interface EditLogApi {
    /**
     * The date string is sent exactly as given, with no format check on this side.
     */
    @GET("edit-logs")
    suspend fun list(
        @Query("projectId") projectId: Int,
        @Query("date") date: String,
    ): EditLogListResponse

    /** The full day page. */
    @GET("edit-logs/day")
    suspend fun day(
        @Query("projectId") projectId: Int,
        @Query("date") date: String,
    ): EditLogDay

    /** Suggestion pickers + editor defaults. */
    @GET("edit-logs/suggestions")
    suspend fun suggestions(): EditLogSuggestions

    /**
     * The draft is serialised as the JSON body. A null tokenOverride sends no Authorization
     * header, so the interceptor adds the session token instead.
     */
    @POST("edit-logs")
    suspend fun create(
        @Body draft: EditLogDraft,
        @Header("Authorization") tokenOverride: String? = null,
    ): EditLogEntry

    /**
     * Takes the same EditLogDraft as create but sends it as PATCH to edit-logs/{id}, returning the
     * updated entry.
     */
    @PATCH("edit-logs/{id}")
    suspend fun update(
        @Path("id") id: Int,
        @Body draft: EditLogDraft,
        @Header("Authorization") tokenOverride: String? = null,
    ): EditLogEntry

    /**
     * Returns an untyped JsonObject; deleteSceneDone is the separate call for scene-done rows and
     * has no tokenOverride.
     */
    @DELETE("edit-logs/{id}")
    suspend fun delete(
        @Path("id") id: Int,
        @Header("Authorization") tokenOverride: String? = null,
    ): JsonObject

    /** Deletes a scene-done row. */
    @DELETE("edit-logs/scene-done/{id}")
    suspend fun deleteSceneDone(
        @Path("id") id: Int,
    ): JsonObject

    /** Starts an async photo-parse job. */
    @Multipart
    @POST("edit-logs/photo-parse")
    suspend fun photoStart(
        @Part("projectId") projectId: RequestBody,
        @Part("date") date: RequestBody,
        @Part file: MultipartBody.Part,
    ): EditLogPhotoStart

    /** Status of the photo-parse job. */
    @GET("edit-logs/photo-parse/{jobId}")
    suspend fun photoStatus(@Path("jobId") jobId: String): EditLogPhotoStatus

    /**
     * Sends a SceneDoneRequest body and returns EditLogSceneDone; its rows are removed later
     * through deleteSceneDone by id.
     */
    @POST("edit-logs/scene-done")
    suspend fun sceneDone(
        @Body request: SceneDoneRequest,
        @Header("Authorization") tokenOverride: String? = null,
    ): EditLogSceneDone

    /** Streaming export of the raw response body. */
    @Streaming
    @GET("edit-logs/export")
    suspend fun export(
        @Query("projectId") projectId: Int,
        @Query("from") from: String,
        @Query("to") to: String,
    ): ResponseBody
}
