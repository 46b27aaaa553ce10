package com.miroren.core.data

import com.miroren.core.data.db.CacheDao
import com.miroren.core.data.db.CacheEntryEntity
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.AuthTokenProvider
import com.miroren.core.network.networkJson
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.KSerializer

/**
 * JSON-кэш в Room, разложенный по скоупам: запись одного аккаунта (сервер + токен сессии)
 * не видна другому.
 */
@Singleton
class CacheStore @Inject constructor(
    private val dao: CacheDao,
    private val tokens: AuthTokenProvider,
    private val config: ApiConfig,
) {
    /** Скоуп текущей сессии: хэш сервера сборки и токена (сам токен в ключи и пути не попадает). */
    val scope: String
        get() = MessageDigest.getInstance("SHA-256")
            .digest("${config.baseUrl}|${tokens.currentToken().orEmpty()}".toByteArray())
            .take(8).joinToString("") { "%02x".format(it) }

    /** Скоуп сменился, пока шёл запрос, — ответ относится к прошлой сессии и отменяется. */
    fun checkScope(expected: String) {
        if (scope != expected) throw CancellationException("cache scope changed")
    }

    /** Значение по ключу, если оно не старше [maxAgeMs]; null — нет, устарело или не читается. */
    suspend fun <T> get(key: String, serializer: KSerializer<T>, maxAgeMs: Long, scope: String = this.scope): T? {
        val entry = dao.get("$scope:$key") ?: return null
        if (System.currentTimeMillis() - entry.savedAt > maxAgeMs) return null
        return runCatching { networkJson.decodeFromString(serializer, entry.json) }.getOrNull()
    }

    suspend fun <T> put(key: String, serializer: KSerializer<T>, value: T, scope: String = this.scope) {
        dao.put(CacheEntryEntity("$scope:$key", networkJson.encodeToString(serializer, value), System.currentTimeMillis()))
    }
}
