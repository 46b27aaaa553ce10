/*
 * Supplies KppRepository instances to Dagger by pulling an Android Context and a KppApi from their
 * providers at request time and passing both to the constructor.
 */
package com.miroren.core.data.kpp;

import android.content.Context;

import com.miroren.core.network.KppApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KppRepository_Factory implements Factory<KppRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<KppApi> apiProvider;

  private KppRepository_Factory(Provider<Context> contextProvider, Provider<KppApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public KppRepository get() {
    // Both providers are queried on each call, so repeated get() calls yield separate repositories
    // unless the component scopes the binding.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static KppRepository_Factory create(Provider<Context> contextProvider,
      Provider<KppApi> apiProvider) {
    return new KppRepository_Factory(contextProvider, apiProvider);
  }

  public static KppRepository newInstance(Context context, KppApi api) {
    return new KppRepository(context, api);
  }
}
