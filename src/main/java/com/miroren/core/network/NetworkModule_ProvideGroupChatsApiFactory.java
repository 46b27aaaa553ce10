/*
 * Provides GroupChatsApi by resolving Retrofit from its provider and passing it to NetworkModule's
 * matching provide method.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideGroupChatsApiFactory implements Factory<GroupChatsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideGroupChatsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GroupChatsApi get() {
    return provideGroupChatsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideGroupChatsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideGroupChatsApiFactory(retrofitProvider);
  }

  public static GroupChatsApi provideGroupChatsApi(Retrofit retrofit) {
    // If the module ever returns null, the precondition throws, so a missing GroupChatsApi is
    // reported where it is provided instead of at the first network call.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGroupChatsApi(retrofit));
  }
}
