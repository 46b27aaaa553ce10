/*
 * Builds the Retrofit instance for the dependency graph. get pulls an ApiConfig, an OkHttpClient
 * and a Json from three providers and passes them to NetworkModule.INSTANCE.provideRetrofit.
 * Instances come only from create, because the constructor is private. The static provideRetrofit
 * serves callers that already hold the three values.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_ProvideRetrofitFactory(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    // Each call asks every provider again, so this class itself caches nothing.
    return provideRetrofit(configProvider.get(), clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideRetrofitFactory(configProvider, clientProvider, jsonProvider);
  }

  public static Retrofit provideRetrofit(ApiConfig config, OkHttpClient client, Json json) {
    // If the module method returns null, checkNotNullFromProvides throws instead of passing the
    // null on.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofit(config, client, json));
  }
}
