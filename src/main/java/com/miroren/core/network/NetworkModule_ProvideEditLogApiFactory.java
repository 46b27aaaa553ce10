/*
 * Produces EditLogApi by resolving the Retrofit provider and delegating construction to the single
 * NetworkModule instance.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideEditLogApiFactory implements Factory<EditLogApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideEditLogApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EditLogApi get() {
    return provideEditLogApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideEditLogApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideEditLogApiFactory(retrofitProvider);
  }

  public static EditLogApi provideEditLogApi(Retrofit retrofit) {
    // A null return from the module is rejected with an exception here, so any class injected with
    // EditLogApi can rely on a non-null value.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideEditLogApi(retrofit));
  }
}
