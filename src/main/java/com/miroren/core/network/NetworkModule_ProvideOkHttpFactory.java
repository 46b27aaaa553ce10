/*
 * Builds an OkHttpClient through NetworkModule from four inputs: another OkHttpClient, an auth
 * token provider, a session rejection handler and the API configuration. The four providers are
 * resolved together inside get(), so the client is assembled only when something requests it.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  /**
   * Supplies the other OkHttpClient given to the module as its first argument; because both are of
   * type OkHttpClient, the component has to tell the two bindings apart.
   */
  private final Provider<OkHttpClient> plainProvider;

  private final Provider<AuthTokenProvider> tokensProvider;

  private final Provider<SessionRejectionHandler> rejectionsProvider;

  private final Provider<ApiConfig> configProvider;

  private NetworkModule_ProvideOkHttpFactory(Provider<OkHttpClient> plainProvider,
      Provider<AuthTokenProvider> tokensProvider,
      Provider<SessionRejectionHandler> rejectionsProvider, Provider<ApiConfig> configProvider) {
    this.plainProvider = plainProvider;
    this.tokensProvider = tokensProvider;
    this.rejectionsProvider = rejectionsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call resolves all four providers and builds a new client, unless the component caches
    // this binding.
    return provideOkHttp(plainProvider.get(), tokensProvider.get(), rejectionsProvider.get(), configProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(Provider<OkHttpClient> plainProvider,
      Provider<AuthTokenProvider> tokensProvider,
      Provider<SessionRejectionHandler> rejectionsProvider, Provider<ApiConfig> configProvider) {
    return new NetworkModule_ProvideOkHttpFactory(plainProvider, tokensProvider, rejectionsProvider, configProvider);
  }

  public static OkHttpClient provideOkHttp(OkHttpClient plain, AuthTokenProvider tokens,
      SessionRejectionHandler rejections, ApiConfig config) {
    // The null check throws if the module returns no client, so injected consumers always receive
    // a usable OkHttpClient instance.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttp(plain, tokens, rejections, config));
  }
}
