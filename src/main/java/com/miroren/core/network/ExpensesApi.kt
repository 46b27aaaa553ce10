/*
 * Declares Retrofit calls for expenses: paged listing with filters, single and batch approval,
 * rejection, create, update and delete. It also covers receipt upload, viewing and OCR, filter
 * reference lists, scene attachment and export. In list, extra filters become more query
 * parameters. For example, list(20, 40, projectId = 3) requests
 * expenses?limit=20&offset=40&projectId=3, and a null userId is left out. Receipt OCR takes two
 * steps: startReceiptParse uploads a multipart file, and receiptParse polls by jobId. exportExcel
 * has no @Streaming, so Retrofit reads its whole file into memory before returning, unlike
 * viewReceipt.
 */
package com.miroren.core.network

import com.miroren.core.model.BatchApproveBody
import com.miroren.core.model.BatchApproveResult
import com.miroren.core.model.Category
import com.miroren.core.model.CreateExpenseRequest
import com.miroren.core.model.CreatedExpense
import com.miroren.core.model.DeleteExpenseBody
import com.miroren.core.model.ExpenseFilterUser
import com.miroren.core.model.ExpenseListResponse
import com.miroren.core.model.ExpenseSceneOptions
import com.miroren.core.model.ExpenseScenesBody
import com.miroren.core.model.ExpenseScenesResponse
import com.miroren.core.model.ProjectsResponse
import com.miroren.core.model.ReceiptParseStart
import com.miroren.core.model.ReceiptParseStatus
import com.miroren.core.model.RejectBody
import com.miroren.core.model.StatusAck
import com.miroren.core.model.SuccessAck
import com.miroren.core.model.UpdateExpenseRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

/**
 * Expenses list/approve/reject.
 */
interface ExpensesApi {
    /**
     * Extra `filters` are sent as additional query parameters.
     */
    @GET("expenses")
    suspend fun list(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int = 0,
        @Query("projectId") projectId: Int? = null,
        @Query("userId") userId: Int? = null,
        @QueryMap filters: Map<String, String> = emptyMap(),
    ): ExpenseListResponse

    /**
     * The body defaults to an empty map, so approve(7) posts an empty JSON object to
     * expenses/7/approve.
     */
    @POST("expenses/{id}/approve")
    suspend fun approve(@Path("id") id: Int, @Body body: Map<String, String> = emptyMap()): StatusAck

    /**
     * Unlike approve, a RejectBody is required; both return StatusAck.
     */
    @POST("expenses/{id}/reject")
    suspend fun reject(@Path("id") id: Int, @Body body: RejectBody): StatusAck

    /**
     * Returns one BatchApproveResult for the whole batch rather than a StatusAck per item.
     */
    @POST("expenses/batch-approve")
    suspend fun batchApprove(@Body body: BatchApproveBody): BatchApproveResult

    /**
     * A non-null tokenOverride reaches the server unchanged, because the interceptor adds the
     * Bearer prefix only to tokens it attaches itself. The caller must therefore include the
     * scheme in the value.
     */
    @POST("expenses")
    suspend fun create(
        @Body body: CreateExpenseRequest,
        @Header("Authorization") tokenOverride: String? = null,
    ): CreatedExpense

    /**
     * Sent as PUT with an UpdateExpenseRequest; returns only a SuccessAck, so callers refetch to
     * see the new state.
     */
    @PUT("expenses/{id}")
    suspend fun update(
        @Path("id") id: Int,
        @Body body: UpdateExpenseRequest,
        @Header("Authorization") tokenOverride: String? = null,
    ): SuccessAck

    /** DELETE with a request body. */
    @HTTP(method = "DELETE", path = "expenses/{id}", hasBody = true)
    suspend fun delete(
        @Path("id") id: Int,
        @Body body: DeleteExpenseBody,
        @Header("Authorization") tokenOverride: String? = null,
    ): SuccessAck

    /** Multipart receipt upload. */
    @Multipart
    @POST("expenses/{id}/receipt")
    suspend fun uploadReceipt(
        @Path("id") id: Int,
        @Part receipt: MultipartBody.Part,
        @Header("Authorization") tokenOverride: String? = null,
    ): SuccessAck

    @GET("expenses/{id}/receipt/view")
    @Streaming
    suspend fun viewReceipt(@Path("id") id: Int): ResponseBody

    /** Async receipt OCR; poll via [receiptParse]. */
    @Multipart
    @POST("expenses/receipt-parse")
    suspend fun startReceiptParse(@Part file: MultipartBody.Part): ReceiptParseStart

    /**
     * jobId is the one returned by startReceiptParse and is placed as a URL path segment.
     */
    @GET("expenses/receipt-parse/{jobId}")
    suspend fun receiptParse(@Path("jobId") jobId: String): ReceiptParseStatus

    // --- filter-sheet reference data ---
    @GET("expenses/filters/categories")
    suspend fun categories(@Query("projectId") projectId: Int?): List<Category>

    /**
     * A null projectId drops the query parameter, as in categories.
     */
    @GET("expenses/filters/users")
    suspend fun filterUsers(@Query("projectId") projectId: Int?): List<ExpenseFilterUser>

    /**
     * Takes no project and returns plain department names as strings.
     */
    @GET("expenses/filters/departments")
    suspend fun departments(): List<String>

    // --- expense↔scene attach ---
    @GET("expenses/scene-options")
    suspend fun sceneOptions(
        @Query("projectId") projectId: Int,
        @Query("date") date: String,
    ): ExpenseSceneOptions

    /**
     * Sends the scene selection as a PATCH body; it has no tokenOverride, so authorization is
     * whatever the client adds.
     */
    @PATCH("expenses/{id}/scenes")
    suspend fun setScenes(
        @Path("id") id: Int,
        @Body body: ExpenseScenesBody,
    ): ExpenseScenesResponse

    // --- Export ---
    @GET("export/projects")
    suspend fun exportProjects(): ProjectsResponse

    /**
     * Raw export file bytes.
     */
    @GET("export/excel")
    suspend fun exportExcel(
        @Query("userId") userId: Int,
        @Query("projectId") projectId: Int,
    ): ResponseBody
}
