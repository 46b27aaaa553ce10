package com.miroren.app

import com.miroren.core.network.ApiConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Version label shown in the drawer, as "versionName (versionCode)".
 */
fun getAppVersionLabel(): String =
    "0.1.11 (12)"

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * System property with the backend base URL, e.g. "http://127.0.0.1:8080/api" for a test
     * server on this machine. Unset or blank means the production backend.
     */
    const val BASE_URL_PROPERTY = "com.miroren.apiBaseUrl"

    /**
     * Any base URL other than [ApiConfig.PROD_BASE_URL] counts as a test backend. The Telegram bot
     * name stays empty until `auth/bots` supplies one.
     */
    @Provides
    @Singleton
    fun provideApiConfig(): ApiConfig {
        val baseUrl = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: ApiConfig.PROD_BASE_URL
        return ApiConfig(
            baseUrl = baseUrl,
            isTestBackend = baseUrl != ApiConfig.PROD_BASE_URL,
            enableHttpLogging = false,
            defaultTelegramBot = "",
            isDebugBuild = false,
        )
    }
}
