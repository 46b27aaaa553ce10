/*
 * Exposes AdvancesApi to Dagger by asking the shared NetworkModule instance to build it from a
 * Retrofit that a provider supplies.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAdvancesApiFactory implements Factory<AdvancesApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAdvancesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdvancesApi get() {
    return provideAdvancesApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAdvancesApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAdvancesApiFactory(retrofitProvider);
  }

  public static AdvancesApi provideAdvancesApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module returns null, so a missing API fails here, at
    // injection time, rather than later at the first use.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAdvancesApi(retrofit));
  }
}
