/*
 * Supplies AppApi by passing the Retrofit provider's result to NetworkModule's provideAppApi on
 * every request.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAppApiFactory implements Factory<AppApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAppApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppApi get() {
    return provideAppApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAppApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAppApiFactory(retrofitProvider);
  }

  public static AppApi provideAppApi(Retrofit retrofit) {
    // The null check turns a null module result into an immediate exception, so dependents never
    // receive a null AppApi.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAppApi(retrofit));
  }
}
