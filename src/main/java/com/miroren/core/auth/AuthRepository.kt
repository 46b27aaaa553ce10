/*
 * Backs the login flow with AuthApi calls, each wrapped in apiCall, and keeps a small bot cache in
 * SessionStore. bots() is the only writer of that cache, and the two cached getters read it
 * synchronously. The CodeChannel value picks the Telegram or MAX endpoint for code requests and
 * verification. completeLogin passes the final token, user and memberships to SessionManager.
 */
package com.miroren.core.auth

import com.miroren.core.model.AuthResponse
import com.miroren.core.model.BotsResponse
import com.miroren.core.model.EmailLoginBody
import com.miroren.core.model.Membership
import com.miroren.core.model.SwitchCompanyBody
import com.miroren.core.model.SwitchCompanyResponse
import com.miroren.core.model.UserInfo
import com.miroren.core.model.UsernameBody
import com.miroren.core.model.VerifyBody
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.AuthApi
import com.miroren.core.network.apiCall

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements the shared [LoginGateway] against the backend and caches the Telegram/MAX bot
 * info in [SessionStore], refreshed best-effort from the network.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val api: AuthApi,
    private val store: SessionStore,
    private val sessionManager: SessionManager,
    private val config: ApiConfig,
) : LoginGateway {

    /**
     * Reflects only what the last successful bots() call stored; no network call is made.
     */
    override fun cachedMaxAvailable(): Boolean = store.maxBotConfigured

    /**
     * Until bots() has stored a parsed Telegram name, the configured default is returned.
     */
    override fun cachedTelegramBot(): String = store.telegramBot ?: config.defaultTelegramBot

    /**
     * Any failure from the request yields null and leaves the cache untouched; store writes happen
     * on the IO dispatcher.
     */
    override suspend fun bots(): BotsResponse? =
        runCatching { apiCall { api.bots() } }.getOrNull()?.also { bots ->
            withContext(Dispatchers.IO) {
                // A null or blank max value clears the flag, so a later response can turn MAX off.
                store.maxBotConfigured = !bots.max.isNullOrBlank()
                // An unparseable telegram value keeps the previously stored name instead of
                // erasing it.
                botName(bots.telegram)?.let { store.telegramBot = it }
            }
        }

    override suspend fun requestCode(channel: CodeChannel, username: String) {
        apiCall {
            when (channel) {
                CodeChannel.TELEGRAM -> api.requestCode(UsernameBody(username))
                CodeChannel.MAX -> api.maxRequestCode(UsernameBody(username))
            }
        }
    }

    override suspend fun verifyCode(
        channel: CodeChannel,
        username: String,
        code: String,
    ): AuthResponse = apiCall {
        when (channel) {
            CodeChannel.TELEGRAM -> api.verify(VerifyBody(username, code))
            CodeChannel.MAX -> api.maxVerify(VerifyBody(username, code))
        }
    }

    override suspend fun loginEmail(email: String, password: String): AuthResponse =
        apiCall { api.loginEmail(EmailLoginBody(email, password)) }

    /**
     * Uses the token passed in, not the stored session; for example, token abc becomes "Bearer
     * abc".
     */
    override suspend fun switchCompany(token: String, companyId: Int): SwitchCompanyResponse =
        apiCall { api.switchCompany(SwitchCompanyBody(companyId), "Bearer $token") }

    override fun completeLogin(token: String, user: UserInfo, memberships: List<Membership>) {
        sessionManager.login(token, user, memberships)
    }

    companion object {
        /** A bot link or an "@name" both yield the bare bot name; blank yields null. */
        fun botName(raw: String?): String? =
            raw?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?.substringAfterLast('/')
                ?.removePrefix("@")
                ?.takeIf { it.isNotEmpty() }
    }
}
