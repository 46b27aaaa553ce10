/*
 * Dagger factory for the AuthApi binding. Each get() resolves a Retrofit from the held provider
 * and passes it to the static provideAuthApi. That method calls the module and refuses a null
 * result.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

/**
 * Exposes NetworkModule.provideAuthApi. Each get() resolves Retrofit and requests an AuthApi.
 */
public final class NetworkModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return provideAuthApi(retrofitProvider.get());
  }

  /**
   * Unlike dependency-free factories, each create() builds a new instance bound to the given
   * Retrofit provider.
   */
  public static NetworkModule_ProvideAuthApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAuthApiFactory(retrofitProvider);
  }

  public static AuthApi provideAuthApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthApi(retrofit));
  }
}
