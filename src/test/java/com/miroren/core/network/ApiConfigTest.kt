/*
 * Checks two values derived from the configured base URL. The host for the inbox socket drops the
 * scheme and path but keeps any port. The Retrofit base URL from NetworkModule must end in exactly
 * one slash, whether or not the configured URL has one.
 */
package com.miroren.core.network

import org.junit.Assert.assertEquals
import org.junit.Test

/** The inbox's WebSocket (wss://host/ws) is addressed by [ApiConfig.host]; Retrofit by the base URL. */
class ApiConfigTest {
    private fun config(baseUrl: String) = ApiConfig(
        baseUrl = baseUrl,
        isTestBackend = false,
        enableHttpLogging = false,
        defaultTelegramBot = "",
        isDebugBuild = false,
    )

    @Test
    fun hostDropsSchemeAndPathAndKeepsThePort() {
        assertEquals("api.film-costs.example", config(ApiConfig.PROD_BASE_URL).host)
        assertEquals("127.0.0.1:8080", config("http://127.0.0.1:8080/api").host)
    }

    @Test
    fun retrofitBaseUrlGetsOneTrailingSlashSoPathsStayUnderApi() {
        for (base in listOf("http://127.0.0.1:8080/api", "http://127.0.0.1:8080/api/")) {
            val retrofit = NetworkModule.provideRetrofit(config(base), okhttp3.OkHttpClient(), networkJson)
            // Without the trailing slash, resolving a relative path replaces the last path
            // segment, so api would be dropped from the URL.
            assertEquals("http://127.0.0.1:8080/api/expenses", retrofit.baseUrl().resolve("expenses").toString())
        }
    }
}
