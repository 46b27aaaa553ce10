package com.miroren.core.network

import com.miroren.core.model.ApiErrorBody
import kotlinx.serialization.SerializationException
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

/** Текст сетевой ошибки (нет связи с сервером). */
const val NETWORK_ERROR_MESSAGE = "Нет связи с сервером. Проверьте интернет и попробуйте ещё раз."

/** Достаёт читаемое сообщение из тела ошибки в формате { message, error }. */
fun parseErrorMessage(body: String?, status: Int): String {
    // A blank or undecodable body yields null instead of throwing, so the status-based text below
    // applies.
    val parsed = body
        ?.takeIf { it.isNotBlank() }
        ?.let { runCatching { networkJson.decodeFromString(ApiErrorBody.serializer(), it) }.getOrNull() }
    // message wins over error; a blank value counts as absent.
    val text = parsed?.message?.takeIf { it.isNotBlank() } ?: parsed?.error?.takeIf { it.isNotBlank() }
    if (text != null) return text
    return when {
        status == 429 -> "Слишком много попыток. Подождите и попробуйте снова."
        // For example, 503 gives "Ошибка сервера (503)..." and 404 falls through to "Ошибка 404".
        status in 500..599 -> "Ошибка сервера ($status). Попробуйте позже."
        else -> "Ошибка $status"
    }
}

/**
 * Подсказка, что проблема в истёкшем/неверном токене: ищем характерные слова в тексте сообщения.
 */
fun looksLikeTokenProblem(message: String): Boolean {
    // Matching is case-insensitive, and both the е and ё spellings are checked.
    val text = message.lowercase()
    return "токен" in text ||
        "авторизац" in text ||
        "доступ запрещен" in text ||
        "доступ запрещён" in text
}

/**
 * Выполняет блок сетевого вызова и переводит ошибки транспорта, HTTP и разбора данных в [ApiException].
 * HTTP-ошибки с JSON-телом читаются и текст отдаётся в читаемом виде.
 */
suspend fun <T> apiCall(block: suspend () -> T): T {
    return try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: ApiException) {
        throw e
    } catch (e: HttpException) {
        // If reading the error body fails, the message falls back to one built from the status
        // alone.
        val body = try {
            e.response()?.errorBody()?.string()
        } catch (_: Throwable) {
            null
        }
        throw ApiException(e.code(), parseErrorMessage(body, e.code()), e)
    } catch (e: SerializationException) {
        // SerializationException extends IllegalArgumentException, so this branch must stay before
        // the next one. Status -1 marks data errors.
        throw ApiException(-1, "Ошибка данных: ${e.message ?: "непонятный ответ сервера"}", e)
    } catch (e: IllegalArgumentException) {
        throw ApiException(-1, "Ошибка данных: ${e.message ?: "непонятный ответ сервера"}", e)
    } catch (e: IOException) {
        // Status 0 is what isNetwork checks for.
        throw ApiException(0, NETWORK_ERROR_MESSAGE, e)
    }
}
