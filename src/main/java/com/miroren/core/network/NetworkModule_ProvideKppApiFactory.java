/*
 * Supplies KppApi, which KppRepository consumes, by asking NetworkModule to build it from the
 * provided Retrofit.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideKppApiFactory implements Factory<KppApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideKppApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KppApi get() {
    return provideKppApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideKppApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideKppApiFactory(retrofitProvider);
  }

  public static KppApi provideKppApi(Retrofit retrofit) {
    // The null check throws on a null module result, so KppRepository can never be constructed
    // with a null API.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideKppApi(retrofit));
  }
}
