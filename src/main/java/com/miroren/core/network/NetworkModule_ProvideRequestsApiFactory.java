/*
 * Supplies RequestsApi, which InboxRepository receives, by asking NetworkModule to build it from
 * the provided Retrofit.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRequestsApiFactory implements Factory<RequestsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideRequestsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RequestsApi get() {
    return provideRequestsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideRequestsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideRequestsApiFactory(retrofitProvider);
  }

  public static RequestsApi provideRequestsApi(Retrofit retrofit) {
    // A null module result throws here, so InboxRepository is never handed a null RequestsApi
    // through this factory.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRequestsApi(retrofit));
  }
}
