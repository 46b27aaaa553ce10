package com.miroren.core.network

/**
 * Supplies the active session token for authenticated requests.
 *
 * Synchronous on purpose: [AuthInterceptor] calls it from OkHttp's request
 * thread, not a coroutine scope.
 */
fun interface AuthTokenProvider {
    /** Token for the current session, or null if unauthenticated. */
    fun currentToken(): String?
}
