package com.miroren.core.network

/**
 * Колбэк, через который AuthInterceptor сообщает об отклонённой авторизации.
 */
interface SessionRejectionHandler {
    /**
     * Gets the rejected token plus the failing request's status, message, method and path.
     */
    fun onAuthRejected(token: String, status: Int, message: String, method: String, path: String)
}
