package com.miroren.core.network

import kotlinx.serialization.json.Json

/**
 * Общий Json приложения: ответы сервера, тела запросов и локальные копии (сессия, кэш, очередь).
 * Unknown keys are skipped and a null for a non-null field with a default takes the default.
 * Defaults are written out; null fields are left out of the output.
 */
val networkJson: Json = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    encodeDefaults = true
    explicitNulls = false
}
