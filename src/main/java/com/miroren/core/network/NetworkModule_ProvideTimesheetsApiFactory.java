/*
 * Turns the Retrofit from its provider into a TimesheetsApi by calling
 * NetworkModule.INSTANCE.provideTimesheetsApi. The factory is obtained through create, and the
 * static method skips the provider entirely.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideTimesheetsApiFactory implements Factory<TimesheetsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideTimesheetsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TimesheetsApi get() {
    // A Retrofit is requested from the provider on every call, so any reuse depends on that
    // provider.
    return provideTimesheetsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideTimesheetsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTimesheetsApiFactory(retrofitProvider);
  }

  public static TimesheetsApi provideTimesheetsApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws rather than let a null TimesheetsApi reach callers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTimesheetsApi(retrofit));
  }
}
