package com.miroren.core.network

/**
 * Ошибка сетевого вызова в домене приложения. [status] == 0 — сетевая ошибка (нет связи/таймаут),
 * иначе — код HTTP-ответа. [message] приходит в читаемом виде из тела ошибки или понятным текстом.
 */
class ApiException(
    val status: Int,
    override val message: String,
    cause: Throwable? = null,
) : Exception(message, cause) {

    /** Перманентные ошибки, не лечатся повтором: {400, 403, 404, 409, 410, 422}. */
    val isPermanent: Boolean
        get() = status in setOf(400, 403, 404, 409, 410, 422)

    /**
     * Data errors use -1, so they count as neither network nor permanent.
     */
    val isNetwork: Boolean
        get() = status == 0
}
