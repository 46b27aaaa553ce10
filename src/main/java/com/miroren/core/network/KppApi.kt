package com.miroren.core.network

import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.ExcerptOptions
import com.miroren.core.model.KppVersion
import com.miroren.core.model.PrepPeriodBody
import com.miroren.core.model.ProductionReportResponse
import com.miroren.core.model.Scenario
import com.miroren.core.model.ScenariosResponse
import com.miroren.core.model.SceneExcerpt

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

/**
 * /shooting-schedules — График съёмочных дней (КПП).
 */
interface KppApi {

    /** GET /shooting-schedules/{projectId}/version — версия снапшота. */
    @GET("shooting-schedules/{projectId}/version")
    suspend fun version(@Path("projectId") projectId: Int): KppVersion

    /** GET /shooting-schedules/{projectId} — сырой снапшот. */
    @Streaming
    @GET("shooting-schedules/{projectId}")
    suspend fun schedulesRaw(@Path("projectId") projectId: Int): ResponseBody

    /** GET /scenarios/project/{projectId}/excerpt — выгрузка сцен. */
    @GET("scenarios/project/{projectId}/excerpt")
    suspend fun excerpt(
        @Path("projectId") projectId: Int,
        @QueryMap query: Map<String, String>,
    ): SceneExcerpt

    /** GET /scenarios/project/{projectId}/excerpt.docx — выгрузка в виде сырого .docx. */
    @Streaming
    @GET("scenarios/project/{projectId}/excerpt.docx")
    suspend fun excerptDocx(
        @Path("projectId") projectId: Int,
        @QueryMap query: Map<String, String>,
    ): ResponseBody

    /** GET /scenarios/project/{projectId}/excerpt/options — опции экрана выгрузки. */
    @GET("scenarios/project/{projectId}/excerpt/options")
    suspend fun excerptOptions(@Path("projectId") projectId: Int): ExcerptOptions

    /** GET /post-timing/project/{projectId}/calendar — метки календаря. */
    @GET("post-timing/project/{projectId}/calendar")
    suspend fun calendarMarks(@Path("projectId") projectId: Int): CalendarMarks

    /** PUT /post-timing/project/{projectId}/prep-period — подготовительный период. */
    @PUT("post-timing/project/{projectId}/prep-period")
    suspend fun setPrepPeriod(
        @Path("projectId") projectId: Int,
        @Body body: PrepPeriodBody,
    ): CalendarMarks

    /** GET /production-report?projectId&from&to — отчёт о съёмочных днях. */
    @GET("production-report")
    suspend fun productionReport(
        @Query("projectId") projectId: Int,
        @Query("from") from: String,
        @Query("to") to: String,
    ): ProductionReportResponse

    /** GET /scenarios/project/{projectId} — список сцен проекта. */
    @GET("scenarios/project/{projectId}")
    suspend fun scenarios(@Path("projectId") projectId: Int): ScenariosResponse

    /** GET /scenarios/{id} — сцена. */
    @GET("scenarios/{id}")
    suspend fun scenario(@Path("id") id: Int): Scenario
}
