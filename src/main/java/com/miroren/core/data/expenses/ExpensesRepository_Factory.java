/*
 * Builds ExpensesRepository instances from an Android Context, an ExpensesApi, the CacheStore and
 * a SyncRepository, each held behind its own provider. create stores the four providers, get
 * resolves them in the order context, API, cache, sync, and newInstance forwards them to the
 * repository constructor in that same order.
 */
package com.miroren.core.data.expenses;

import android.content.Context;

import com.miroren.core.data.CacheStore;
import com.miroren.core.data.sync.SyncRepository;
import com.miroren.core.network.ExpensesApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExpensesRepository_Factory implements Factory<ExpensesRepository> {
  /**
   * Field order here differs from the parameter order used by create, the constructor and
   * newInstance, which all begin with the context; only the parameter order governs how values
   * reach the repository.
   */
  private final Provider<ExpensesApi> apiProvider;

  private final Provider<CacheStore> cacheProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SyncRepository> syncProvider;

  private ExpensesRepository_Factory(Provider<Context> contextProvider,
      Provider<ExpensesApi> apiProvider, Provider<CacheStore> cacheProvider,
      Provider<SyncRepository> syncProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
    this.syncProvider = syncProvider;
  }

  @Override
  public ExpensesRepository get() {
    return newInstance(contextProvider.get(), apiProvider.get(), cacheProvider.get(), syncProvider.get());
  }

  public static ExpensesRepository_Factory create(Provider<Context> contextProvider,
      Provider<ExpensesApi> apiProvider, Provider<CacheStore> cacheProvider,
      Provider<SyncRepository> syncProvider) {
    return new ExpensesRepository_Factory(contextProvider, apiProvider, cacheProvider, syncProvider);
  }

  public static ExpensesRepository newInstance(Context context, ExpensesApi api,
      CacheStore cache, SyncRepository sync) {
    return new ExpensesRepository(context, api, cache, sync);
  }
}
