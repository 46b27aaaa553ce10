/*
 * Builds DashboardRepository instances from a DashboardApi, the CacheStore and an ExpensesApi,
 * each read from its own provider. create stores the three providers, get resolves them left to
 * right, and newInstance passes them on in the order the repository constructor takes them.
 */
package com.miroren.core.data.dashboard;

import com.miroren.core.data.CacheStore;
import com.miroren.core.network.DashboardApi;
import com.miroren.core.network.ExpensesApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Provider<DashboardApi> apiProvider;

  private final Provider<CacheStore> cacheProvider;

  private final Provider<ExpensesApi> expensesApiProvider;

  private DashboardRepository_Factory(Provider<DashboardApi> apiProvider,
      Provider<CacheStore> cacheProvider, Provider<ExpensesApi> expensesApiProvider) {
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
    this.expensesApiProvider = expensesApiProvider;
  }

  @Override
  public DashboardRepository get() {
    // CacheStore_Factory caches nothing and builds a new CacheStore per call, so whether
    // repositories share one cache depends on how the CacheStore provider is bound.
    return newInstance(apiProvider.get(), cacheProvider.get(), expensesApiProvider.get());
  }

  public static DashboardRepository_Factory create(Provider<DashboardApi> apiProvider,
      Provider<CacheStore> cacheProvider, Provider<ExpensesApi> expensesApiProvider) {
    return new DashboardRepository_Factory(apiProvider, cacheProvider, expensesApiProvider);
  }

  public static DashboardRepository newInstance(DashboardApi api, CacheStore cache,
      ExpensesApi expensesApi) {
    return new DashboardRepository(api, cache, expensesApi);
  }
}
