/*
 * Dagger factory for the DashboardApi binding. Each get() asks the held provider for a Retrofit
 * and hands it to the static provideDashboardApi, which calls the module object.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

/**
 * Exposes NetworkModule.provideDashboardApi. Each get() resolves Retrofit and requests a DashboardApi.
 */
public final class NetworkModule_ProvideDashboardApiFactory implements Factory<DashboardApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideDashboardApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DashboardApi get() {
    return provideDashboardApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideDashboardApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideDashboardApiFactory(retrofitProvider);
  }

  /**
   * A null from the module method makes checkNotNullFromProvides throw NullPointerException, so
   * this method never returns null.
   */
  public static DashboardApi provideDashboardApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDashboardApi(retrofit));
  }
}
