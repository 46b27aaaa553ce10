/*
 * Creates ExpensesApi through NetworkModule from a Retrofit obtained anew on each get() call.
 */
package com.miroren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideExpensesApiFactory implements Factory<ExpensesApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideExpensesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ExpensesApi get() {
    return provideExpensesApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideExpensesApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideExpensesApiFactory(retrofitProvider);
  }

  public static ExpensesApi provideExpensesApi(Retrofit retrofit) {
    // Wrapping the module call in checkNotNullFromProvides makes a null ExpensesApi throw here
    // instead of propagating into the repositories that receive it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideExpensesApi(retrofit));
  }
}
