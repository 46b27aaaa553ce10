/*
 * Dagger module that builds the network stack as singletons: a shared Json, a plain OkHttp client,
 * an authenticated client derived from it, a Retrofit bound to the authenticated client, and one
 * Retrofit proxy per API interface. The plain client is qualified with PLAIN so it can be injected
 * apart from the default unnamed OkHttpClient. provideOkHttp consumes the plain client, and
 * provideRetrofit consumes the unnamed authenticated one, so every API below sends its requests
 * through AuthInterceptor.
 */
package com.miroren.core.network

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * DI графа сети.
 */
@Module
object NetworkModule {

    /** Клиент без auth-interceptor. */
    const val PLAIN = "plain"

    /**
     * provideRetrofit builds its converter from this same instance.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = networkJson

    /**
     * Connect and read allow 30s each and writes allow 60s. callTimeout caps the whole call at
     * 90s, covering connect, write and read together.
     */
    @Provides
    @Singleton
    @Named(PLAIN)
    fun providePlainOkHttp(config: ApiConfig): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .callTimeout(90, TimeUnit.SECONDS)
            .apply {
                // When the flag is false, no logging interceptor is added at all.
                if (config.enableHttpLogging) {
                    addInterceptor(
                        HttpLoggingInterceptor().apply {
                            // BASIC logs only request and response lines, not headers or bodies.
                            level = HttpLoggingInterceptor.Level.BASIC
                            // Masks the token if the level is ever raised to HEADERS or BODY.
                            redactHeader("Authorization")
                        },
                    )
                }
            }
            .build()

    /**
     * Authenticated client that every API proxy uses through provideRetrofit.
     */
    @Provides
    @Singleton
    fun provideOkHttp(
        @Named(PLAIN) plain: OkHttpClient,
        tokens: AuthTokenProvider,
        rejections: SessionRejectionHandler,
        config: ApiConfig,
    ): OkHttpClient {
        // Strips the port, so "host:8443" becomes "host". A host without a colon is kept whole.
        val tokenHost = config.host.substringBefore(':')
        // newBuilder copies the plain client's timeouts and logger and shares its connection pool
        // and dispatcher. Adding at index 0 makes AuthInterceptor run first, so the logger sees
        // requests after it has handled them.
        return plain.newBuilder()
            .apply { interceptors().add(0, AuthInterceptor(tokens, rejections, tokenHost)) }
            .build()
    }

    /**
     * trimEnd plus "/" leaves exactly one trailing slash, as Retrofit requires, so "base/api//"
     * becomes "base/api/". Relative paths such as "group-chats" then resolve under it.
     */
    @Provides
    @Singleton
    fun provideRetrofit(
        config: ApiConfig,
        client: OkHttpClient,
        json: Json,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(config.baseUrl.trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json; charset=UTF-8".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    fun provideExpensesApi(retrofit: Retrofit): ExpensesApi = retrofit.create(ExpensesApi::class.java)

    @Provides
    @Singleton
    fun provideTimesheetsApi(retrofit: Retrofit): TimesheetsApi = retrofit.create(TimesheetsApi::class.java)

    @Provides
    @Singleton
    fun provideDashboardApi(retrofit: Retrofit): DashboardApi =
        retrofit.create(DashboardApi::class.java)

    @Provides
    @Singleton
    fun provideAdvancesApi(retrofit: Retrofit): AdvancesApi =
        retrofit.create(AdvancesApi::class.java)

    @Provides
    @Singleton
    fun provideKppApi(retrofit: Retrofit): KppApi =
        retrofit.create(KppApi::class.java)

    @Provides
    @Singleton
    fun provideEditLogApi(retrofit: Retrofit): EditLogApi =
        retrofit.create(EditLogApi::class.java)

    @Provides
    @Singleton
    fun provideRequestsApi(retrofit: Retrofit): RequestsApi =
        retrofit.create(RequestsApi::class.java)

    @Provides
    @Singleton
    fun provideGroupChatsApi(retrofit: Retrofit): GroupChatsApi =
        retrofit.create(GroupChatsApi::class.java)

    @Provides
    @Singleton
    fun provideMaterialsApi(retrofit: Retrofit): MaterialsApi =
        retrofit.create(MaterialsApi::class.java)

    /**
     * Same pattern as the providers above.
     */
    @Provides
    @Singleton
    fun provideAppApi(retrofit: Retrofit): AppApi =
        retrofit.create(AppApi::class.java)

}
