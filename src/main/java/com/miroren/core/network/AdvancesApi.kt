/*
 * Declares Retrofit endpoints for advances and for requests for an advance, each as a suspend call
 * that returns a decoded response model. Reads can filter by an optional project id, and Retrofit
 * drops a null query value, so passing null sends no projectId filter. Status changes are PATCH
 * calls on an id path, and the create, reject and fulfill calls also send a typed body.
 */
package com.miroren.core.network

import com.miroren.core.model.AdvanceRequestItem
import com.miroren.core.model.AdvanceRequestsResponse
import com.miroren.core.model.AdvancesResponse
import com.miroren.core.model.CreateAdvanceBody
import com.miroren.core.model.CreateAdvanceRequestBody
import com.miroren.core.model.FulfillBody
import com.miroren.core.model.OptionalReason
import com.miroren.core.model.WalletSummary
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Авансы и запросы на аванс.
 */
interface AdvancesApi {

    @GET("advances")
    suspend fun list(@Query("projectId") projectId: Int?): AdvancesResponse

    @GET("advances/wallet")
    suspend fun wallet(@Query("projectId") projectId: Int?): WalletSummary

    @POST("advances")
    suspend fun create(@Body body: CreateAdvanceBody): JsonObject

    /**
     * Without an explicit body the default empty map is sent, so the request carries an empty JSON
     * object.
     */
    @PATCH("advances/{id}/confirm")
    suspend fun confirm(@Path("id") id: Int, @Body body: Map<String, String> = emptyMap()): JsonObject

    @PATCH("advances/{id}/reject")
    suspend fun reject(@Path("id") id: Int, @Body body: OptionalReason): JsonObject

    // —— Запросы на аванс ——

    @GET("advance-requests")
    suspend fun requests(
        @Query("projectId") projectId: Int? = null,
        @Query("mine") mine: Boolean? = null,
        @Query("toApprove") toApprove: Boolean? = null,
        @Query("toFulfill") toFulfill: Boolean? = null,
    ): AdvanceRequestsResponse

    @GET("advance-requests/{id}")
    suspend fun request(@Path("id") id: Int): AdvanceRequestItem

    @POST("advance-requests")
    suspend fun createRequest(@Body body: CreateAdvanceRequestBody): AdvanceRequestItem

    @PATCH("advance-requests/{id}/approve")
    suspend fun approveRequest(@Path("id") id: Int, @Body body: Map<String, String> = emptyMap()): JsonObject

    @PATCH("advance-requests/{id}/reject")
    suspend fun rejectRequest(@Path("id") id: Int, @Body body: OptionalReason): JsonObject

    /**
     * Fulfilling is a POST rather than a PATCH, and like the other actions its reply is kept as an
     * untyped JsonObject.
     */
    @POST("advance-requests/{id}/fulfill")
    suspend fun fulfillRequest(@Path("id") id: Int, @Body body: FulfillBody): JsonObject
}
