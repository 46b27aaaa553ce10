/*
 * Builds CacheStore instances for dependency injection from a CacheDao, an AuthTokenProvider and
 * an ApiConfig, each read from its own provider. create wraps the three providers, get resolves
 * them, and newInstance performs the constructor call.
 */
package com.miroren.core.data;

import com.miroren.core.data.db.CacheDao;
import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.AuthTokenProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CacheStore_Factory implements Factory<CacheStore> {
  private final Provider<CacheDao> daoProvider;

  private final Provider<AuthTokenProvider> tokensProvider;

  private final Provider<ApiConfig> configProvider;

  private CacheStore_Factory(Provider<CacheDao> daoProvider,
      Provider<AuthTokenProvider> tokensProvider, Provider<ApiConfig> configProvider) {
    this.daoProvider = daoProvider;
    this.tokensProvider = tokensProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CacheStore get() {
    // Each call resolves all three providers again, left to right, and returns a new CacheStore,
    // since the factory keeps no instance of its own.
    return newInstance(daoProvider.get(), tokensProvider.get(), configProvider.get());
  }

  public static CacheStore_Factory create(Provider<CacheDao> daoProvider,
      Provider<AuthTokenProvider> tokensProvider, Provider<ApiConfig> configProvider) {
    return new CacheStore_Factory(daoProvider, tokensProvider, configProvider);
  }

  public static CacheStore newInstance(CacheDao dao, AuthTokenProvider tokens, ApiConfig config) {
    return new CacheStore(dao, tokens, config);
  }
}
