/*
 * Retrofit interface for contract requests (list, fetch, create, approve, reject, delete and
 * document validation), position and department lookups, and the inbox. It also has two generic
 * actions sent to caller-supplied URLs. Retrofit omits query parameters whose value is null, so a
 * null projectId or status sends no filter. Unsent limits default to 100 for requests and 50 for
 * the inbox. Calls without a typed model return JsonObject or a raw ResponseBody.
 */
package com.miroren.core.network

import com.miroren.core.model.ApproveContractRequestBody
import com.miroren.core.model.ContractRequest
import com.miroren.core.model.ContractRequestsResponse
import com.miroren.core.model.CreateContractRequestBody
import com.miroren.core.model.DepartmentsResponse
import com.miroren.core.model.DocValidationResponse
import com.miroren.core.model.InboxResponse
import com.miroren.core.model.PositionsResponse
import com.miroren.core.model.RejectContractRequestBody

import kotlinx.serialization.json.JsonObject

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/** Заявки на контракты и входящие. */
interface RequestsApi {

    // ── /contract-requests ──

    @GET("contract-requests")
    suspend fun list(
        @Query("projectId") projectId: Int?,
        @Query("status") status: String? = null,
        @Query("limit") limit: Int = 100,
    ): ContractRequestsResponse

    /**
     * Fetches one contract request by its id.
     */
    @GET("contract-requests/{id}")
    suspend fun get(@Path("id") id: Int): ContractRequest

    /**
     * Creates a request and decodes the response as a ContractRequest.
     */
    @POST("contract-requests")
    suspend fun create(@Body body: CreateContractRequestBody): ContractRequest

    /**
     * The approval body is sent with PATCH, and the response is decoded as a ContractRequest.
     */
    @PATCH("contract-requests/{id}/approve")
    suspend fun approve(@Path("id") id: Int, @Body body: ApproveContractRequestBody): ContractRequest

    /**
     * Works like approve but with a rejection body.
     */
    @PATCH("contract-requests/{id}/reject")
    suspend fun reject(@Path("id") id: Int, @Body body: RejectContractRequestBody): ContractRequest

    // DELETE с телом: @DELETE в Retrofit не принимает @Body, поэтому @HTTP.
    @HTTP(method = "DELETE", path = "contract-requests/{id}", hasBody = true)
    suspend fun delete(@Path("id") id: Int, @Body body: Map<String, String>): JsonObject

    // Проверка загруженных документов заявки.
    @GET("contract-requests/{id}/documents/validation")
    suspend fun validation(@Path("id") id: Int): DocValidationResponse

    // ── /positions, /departments — справочники ──
    @GET("positions")
    suspend fun positions(
        @Query("projectId") projectId: Int?,
        @Query("departmentId") departmentId: Int?,
    ): PositionsResponse

    /**
     * Passing a null projectId omits the filter.
     */
    @GET("departments")
    suspend fun departments(@Query("projectId") projectId: Int?): DepartmentsResponse

    // ── /inbox — входящие ──
    @GET("inbox")
    suspend fun inbox(@Query("limit") limit: Int = 50): InboxResponse

    @POST("inbox/read-all")
    suspend fun readAll(): JsonObject

    /**
     * Marks a single inbox item as read by its id.
     */
    @POST("inbox/{id}/read")
    suspend fun read(@Path("id") id: Int): JsonObject

    /** Действие по произвольному пути; ответ отдаётся как сырой [ResponseBody]. */
    @PATCH
    suspend fun actionPatch(
        @Url path: String,
        @Body body: JsonObject,
    ): ResponseBody

    @POST
    suspend fun actionPost(
        @Url path: String,
        @Body body: JsonObject,
    ): ResponseBody
}
