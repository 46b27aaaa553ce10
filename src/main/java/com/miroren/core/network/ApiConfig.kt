package com.miroren.core.network

/**
 * Конфигурация бэкенда с переключением тест/прод.
 */
data class ApiConfig(
    val baseUrl: String,
    /** true — тестовый бэк, false — прод. */
    val isTestBackend: Boolean,
    val enableHttpLogging: Boolean,
    val defaultTelegramBot: String,
    val isDebugBuild: Boolean,
) {
    /** Хост из [baseUrl] без схемы и пути. */
    val host: String
        get() = baseUrl.removePrefix("https://").removePrefix("http://").substringBefore('/')

    /**
     * Both URLs have no trailing slash; host keeps only the domain, e.g. PROD_BASE_URL gives
     * api.film-costs.example.
     */
    companion object {
        const val PROD_BASE_URL = "https://api.film-costs.example/api"
        const val TEST_BASE_URL = "https://api-test.film-costs.example/api"
    }
}
