/*
 * Dagger factory that builds an AuthRepository from an AuthApi, a SessionStore, a SessionManager
 * and an ApiConfig. create captures one provider for each, get resolves all four and newInstance
 * forwards them to the constructor in that same order.
 */
package com.miroren.core.auth;

import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApi> apiProvider;

  private final Provider<SessionStore> storeProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ApiConfig> configProvider;

  private AuthRepository_Factory(Provider<AuthApi> apiProvider, Provider<SessionStore> storeProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<ApiConfig> configProvider) {
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AuthRepository get() {
    // Providers are resolved in the order api, store, session manager, config; the factory holds
    // no instance, so each get builds a new AuthRepository.
    return newInstance(apiProvider.get(), storeProvider.get(), sessionManagerProvider.get(), configProvider.get());
  }

  public static AuthRepository_Factory create(Provider<AuthApi> apiProvider,
      Provider<SessionStore> storeProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<ApiConfig> configProvider) {
    return new AuthRepository_Factory(apiProvider, storeProvider, sessionManagerProvider, configProvider);
  }

  /**
   * Builds the repository from dependencies that are already resolved, without going through any
   * provider; the argument order must match the AuthRepository constructor.
   */
  public static AuthRepository newInstance(AuthApi api, SessionStore store,
      SessionManager sessionManager, ApiConfig config) {
    return new AuthRepository(api, store, sessionManager, config);
  }
}
