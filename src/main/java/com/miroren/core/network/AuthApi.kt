/*
 * Declares the Retrofit sign-in calls: code request and verify pairs for the default and MAX
 * paths, email login, a bot list, memberships and company switching. Verify and email login return
 * AuthResponse, and the request-code calls return raw JsonObject.
 */
package com.miroren.core.network

import com.miroren.core.model.AuthResponse
import com.miroren.core.model.BotsResponse
import com.miroren.core.model.EmailLoginBody
import com.miroren.core.model.MembershipsResponse
import com.miroren.core.model.SwitchCompanyBody
import com.miroren.core.model.SwitchCompanyResponse
import com.miroren.core.model.UsernameBody
import com.miroren.core.model.VerifyBody
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Auth endpoints (mounted at /auth).
 */
interface AuthApi {
    /**
     * Returns an untyped JsonObject, so callers read any fields themselves.
     */
    @POST("auth/request-code")
    suspend fun requestCode(@Body body: UsernameBody): JsonObject

    /**
     * Shares VerifyBody and AuthResponse with maxVerify; only the path differs.
     */
    @POST("auth/verify")
    suspend fun verify(@Body body: VerifyBody): AuthResponse

    /** MAX messenger bot flow. */
    @POST("auth/max/request-code")
    suspend fun maxRequestCode(@Body body: UsernameBody): JsonObject

    @POST("auth/max/verify")
    suspend fun maxVerify(@Body body: VerifyBody): AuthResponse

    // Pre-auth discovery.
    @GET("auth/bots")
    suspend fun bots(): BotsResponse

    /**
     * Yields the same AuthResponse type as both verify calls.
     */
    @POST("auth/login-email")
    suspend fun loginEmail(@Body body: EmailLoginBody): AuthResponse

    /**
     * Takes no parameters; the request carries only headers the client adds, such as the
     * interceptor's Authorization.
     */
    @GET("auth/memberships")
    suspend fun memberships(): MembershipsResponse

    /**
     * `tokenOverride` forces a specific Authorization header; default null →
     * the interceptor adds the stored session token.
     */
    @POST("auth/switch-company")
    suspend fun switchCompany(
        @Body body: SwitchCompanyBody,
        @Header("Authorization") tokenOverride: String? = null,
    ): SwitchCompanyResponse
}
