/*
 * Dagger factory that builds a SessionManager from eight dependencies: a SessionStore,
 * TokenHolder, AuthApi, AppApi, ApiConfig, Biometrics, CoroutineScope and a set of LogoutCleaner
 * instances. create captures one provider for each dependency, get resolves every one of them, and
 * newInstance forwards them to the constructor in that same order.
 */
package com.miroren.core.auth;

import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.AppApi;
import com.miroren.core.network.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

public final class SessionManager_Factory implements Factory<SessionManager> {
  private final Provider<SessionStore> storeProvider;

  private final Provider<TokenHolder> tokenHolderProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<AppApi> appApiProvider;

  private final Provider<ApiConfig> configProvider;

  private final Provider<Biometrics> biometricsProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Supplies the whole Set of LogoutCleaner bindings as one value, so SessionManager receives
   * every cleaner contributed to that set in the graph.
   */
  private final Provider<Set<LogoutCleaner>> logoutCleanersProvider;

  private SessionManager_Factory(Provider<SessionStore> storeProvider,
      Provider<TokenHolder> tokenHolderProvider, Provider<AuthApi> authApiProvider,
      Provider<AppApi> appApiProvider, Provider<ApiConfig> configProvider,
      Provider<Biometrics> biometricsProvider, Provider<CoroutineScope> scopeProvider,
      Provider<Set<LogoutCleaner>> logoutCleanersProvider) {
    this.storeProvider = storeProvider;
    this.tokenHolderProvider = tokenHolderProvider;
    this.authApiProvider = authApiProvider;
    this.appApiProvider = appApiProvider;
    this.configProvider = configProvider;
    this.biometricsProvider = biometricsProvider;
    this.scopeProvider = scopeProvider;
    this.logoutCleanersProvider = logoutCleanersProvider;
  }

  @Override
  public SessionManager get() {
    // Every dependency, including both API clients and the cleaner set, is resolved before the
    // constructor runs; if any provider throws, the exception propagates and no SessionManager is
    // built.
    return newInstance(storeProvider.get(), tokenHolderProvider.get(), authApiProvider.get(), appApiProvider.get(), configProvider.get(), biometricsProvider.get(), scopeProvider.get(), logoutCleanersProvider.get());
  }

  public static SessionManager_Factory create(Provider<SessionStore> storeProvider,
      Provider<TokenHolder> tokenHolderProvider, Provider<AuthApi> authApiProvider,
      Provider<AppApi> appApiProvider, Provider<ApiConfig> configProvider,
      Provider<Biometrics> biometricsProvider, Provider<CoroutineScope> scopeProvider,
      Provider<Set<LogoutCleaner>> logoutCleanersProvider) {
    return new SessionManager_Factory(storeProvider, tokenHolderProvider, authApiProvider, appApiProvider, configProvider, biometricsProvider, scopeProvider, logoutCleanersProvider);
  }

  /**
   * The argument order must match the SessionManager constructor: store comes first and
   * logoutCleaners last, the same order get uses when resolving providers.
   */
  public static SessionManager newInstance(SessionStore store, TokenHolder tokenHolder,
      AuthApi authApi, AppApi appApi, ApiConfig config, Biometrics biometrics,
      CoroutineScope scope, Set<LogoutCleaner> logoutCleaners) {
    return new SessionManager(store, tokenHolder, authApi, appApi, config, biometrics, scope, logoutCleaners);
  }
}
