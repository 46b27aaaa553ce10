/*
 * Declares the login contract: suspend calls that fetch bots, request and verify codes, log in by
 * email and switch company, plus synchronous cached getters.
 */
package com.miroren.core.auth

import com.miroren.core.model.AuthResponse
import com.miroren.core.model.BotsResponse
import com.miroren.core.model.Membership
import com.miroren.core.model.SwitchCompanyResponse
import com.miroren.core.model.UserInfo

interface LoginGateway {
    /**
     * The result is nullable, so callers must handle a missing response.
     */
    suspend fun bots(): BotsResponse?
    fun cachedMaxAvailable(): Boolean
    fun cachedTelegramBot(): String
    suspend fun requestCode(channel: CodeChannel, username: String)
    suspend fun verifyCode(channel: CodeChannel, username: String, code: String): AuthResponse
    suspend fun loginEmail(email: String, password: String): AuthResponse
    suspend fun switchCompany(token: String, companyId: Int): SwitchCompanyResponse
    /**
     * Takes the same token, user and memberships that a Session holds.
     */
    fun completeLogin(token: String, user: UserInfo, memberships: List<Membership>)
}
