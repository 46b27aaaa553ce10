package com.miroren.core.auth

import android.util.Log
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.AuthTokenProvider
import com.miroren.core.network.NetworkModule
import com.miroren.core.network.SessionRejectionHandler
import com.miroren.core.network.looksLikeTokenProblem
import com.miroren.core.network.parseErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Реагирует на отказ сервера по токену: [onAuthRejected] может прийти разом от многих запросов,
 * но перепроверка `GET /users/me` идёт одна, и сессия сбрасывается, только если сервер подтвердил,
 * что токен недействителен. Через [currentToken] отдаёт токен для заголовка авторизации.
 */
@Singleton
class SessionGuard @Inject constructor(
    private val tokenHolder: TokenHolder,
    private val sessionManager: Provider<SessionManager>,
    private val store: Provider<SessionStore>,
    private val config: ApiConfig,
    @Named(NetworkModule.PLAIN) private val plainClient: OkHttpClient,
    private val scope: CoroutineScope,
) : SessionRejectionHandler, AuthTokenProvider {

    override fun currentToken(): String? = tokenHolder.token

    private val checking = AtomicBoolean(false)

    /** Пауза перед повторной проверкой токена. */
    var recheckDelayMs: Long = 3_000

    override fun onAuthRejected(token: String, status: Int, message: String, method: String, path: String) {
        // Debug builds record every rejection, even those that arrive while a check is already
        // running and start nothing.
        if (config.isDebugBuild) {
            scope.launch(Dispatchers.IO) {
                store.get().lastAuthError = "$status $method $path — $message"
            }
        }
        // Проверка уже идёт — повторные отказы её не запускают.
        if (!checking.compareAndSet(false, true)) return
        // The finally resets the flag on every exit, including the early return, a failed probe
        // and cancellation. If it were skipped, later rejections would never start another check.
        scope.launch(Dispatchers.IO) {
            try {
                // The wait lets a concurrent sign-in or token change land first. The comparison
                // after it then drops rejections aimed at a token that has already been replaced.
                delay(recheckDelayMs)
                // Если пока ждали, токен уже другой — сессию уже сменили, и это не наш случай.
                if (tokenHolder.token != token) return@launch
                if (sessionReallyEnded(token)) {
                    Log.i(TAG, "сервер повторно отказал по токену — сессия сброшена")
                    sessionManager.get().let {
                        // Сбрасываем только активную или заблокированную сессию.
                        if (it.state.value == AuthState.Active || it.state.value == AuthState.Locked) {
                            it.logout(true)
                        }
                    }
                }
            } finally {
                checking.set(false)
            }
        }
    }

    /**
     * Сервер подтверждает, что токен недействителен: `401` — всегда, `403` — только если сообщение
     * об ошибке похоже на проблему с токеном ([looksLikeTokenProblem]). Любой другой ответ — нет.
     */
    private fun sessionReallyEnded(token: String): Boolean {
        // The derived client keeps the plain client's settings but caps the whole probe at 10
        // seconds, so a hung request cannot keep the check flag set indefinitely.
        val check = plainClient.newBuilder().callTimeout(10, TimeUnit.SECONDS).build()
        val probe = Request.Builder()
            .url(config.baseUrl.trimEnd('/') + "/users/me")
            .header("Authorization", "Bearer $token")
            .build()
        return try {
            check.newCall(probe).execute().use { response ->
                when (response.code) {
                    401 -> true
                    403 -> looksLikeTokenProblem(parseErrorMessage(response.body!!.string(), 403))
                    else -> false
                }
            }
        } catch (e: Exception) {
            // Проверить не удалось — состояние сессии не трогаем.
            false
        }
    }

    private companion object {
        const val TAG = "SessionGuard"
    }
}
