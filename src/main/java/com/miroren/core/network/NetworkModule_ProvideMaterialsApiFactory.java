/*
 * Creates MaterialsApi for MaterialsRepository by passing the provided Retrofit to NetworkModule
 * on each request.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMaterialsApiFactory implements Factory<MaterialsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideMaterialsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MaterialsApi get() {
    return provideMaterialsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideMaterialsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMaterialsApiFactory(retrofitProvider);
  }

  public static MaterialsApi provideMaterialsApi(Retrofit retrofit) {
    // A null result from the module throws here, which keeps null from ever reaching
    // MaterialsRepository's constructor through this path.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMaterialsApi(retrofit));
  }
}
