/*
 * Produces an OkHttpClient from ApiConfig alone by delegating to NetworkModule's
 * providePlainOkHttp, which takes no token provider or rejection handler.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidePlainOkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<ApiConfig> configProvider;

  private NetworkModule_ProvidePlainOkHttpFactory(Provider<ApiConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    return providePlainOkHttp(configProvider.get());
  }

  public static NetworkModule_ProvidePlainOkHttpFactory create(
      Provider<ApiConfig> configProvider) {
    return new NetworkModule_ProvidePlainOkHttpFactory(configProvider);
  }

  public static OkHttpClient providePlainOkHttp(ApiConfig config) {
    // checkNotNullFromProvides throws on a null module result, so a missing client surfaces when
    // it is provided.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePlainOkHttp(config));
  }
}
