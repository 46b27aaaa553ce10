/*
 * Builds TimesheetsRepository instances from a TimesheetsApi and a CacheStore. Both providers are
 * resolved only when a repository is requested, so creating this factory needs neither dependency
 * to exist yet.
 */
package com.miroren.core.data.timesheets;

import com.miroren.core.data.CacheStore;
import com.miroren.core.network.TimesheetsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimesheetsRepository_Factory implements Factory<TimesheetsRepository> {
  private final Provider<TimesheetsApi> apiProvider;

  /**
   * Supplies the CacheStore handed to the repository as its second constructor argument.
   */
  private final Provider<CacheStore> cacheProvider;

  private TimesheetsRepository_Factory(Provider<TimesheetsApi> apiProvider,
      Provider<CacheStore> cacheProvider) {
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public TimesheetsRepository get() {
    // Each call resolves both providers and constructs a new repository; any sharing of instances
    // depends on how the component scopes this binding.
    return newInstance(apiProvider.get(), cacheProvider.get());
  }

  public static TimesheetsRepository_Factory create(Provider<TimesheetsApi> apiProvider,
      Provider<CacheStore> cacheProvider) {
    return new TimesheetsRepository_Factory(apiProvider, cacheProvider);
  }

  public static TimesheetsRepository newInstance(TimesheetsApi api, CacheStore cache) {
    return new TimesheetsRepository(api, cache);
  }
}
