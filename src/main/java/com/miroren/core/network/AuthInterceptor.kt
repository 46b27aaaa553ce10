package com.miroren.core.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds `Authorization: Bearer <session token>` to every request whose host
 * matches [apiHost] (null → any host).
 * The [apiHost] guard keeps the session token from being sent to a foreign host.
 * A request that already carries an explicit Authorization header is
 * honored verbatim.
 */
class AuthInterceptor(
    private val tokens: AuthTokenProvider,
    private val rejections: SessionRejectionHandler,
    /** The api host the session token may be sent to; null = no restriction. */
    private val apiHost: String? = null,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Never forward the session token to a different host.
        val hostAllowed = apiHost == null ||
            original.url.host.equals(apiHost, ignoreCase = true)
        // Any Authorization header already on the request, including one set through a
        // tokenOverride parameter, turns off token injection. Because the token then stays null,
        // it also turns off rejection reporting.
        val explicitAuth = original.header("Authorization") != null
        // The provider is asked only when the token will be used. A null result sends the original
        // request unchanged.
        val token = if (!explicitAuth && hostAllowed) tokens.currentToken() else null
        val request = if (token != null) {
            original.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        } else {
            original
        }

        val response = chain.proceed(request)

        // Only when a session token was attached: 401 always counts as a
        // rejection, 403 only when the reason looks like a token problem.
        if (token != null && (response.code == 401 || response.code == 403)) {
            // Peek so the caller can still read the body.
            val errorText = runCatching { response.peekBody(64 * 1024).string() }.getOrNull()
            // errorText is at most 64 KiB (65,536 bytes) of the body, or null if peeking threw.
            val reason = parseErrorMessage(errorText, response.code)
            if (response.code == 401 || looksLikeTokenProblem(reason)) {
                // Pass only verb + path, never the raw body.
                rejections.onAuthRejected(
                    token,
                    response.code,
                    reason,
                    request.method,
                    request.url.encodedPath,
                )
            }
        }
        // The response is returned as is in every case. A rejection is reported to the handler,
        // never retried.
        return response
    }
}
