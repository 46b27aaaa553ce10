/*
 * Dagger factory that builds a SessionGuard from a TokenHolder, lookups for SessionManager and
 * SessionStore, an ApiConfig, a plain OkHttpClient and a CoroutineScope. The session manager and
 * store are handed over as providers rather than resolved values, so SessionGuard decides when to
 * fetch them. create captures six providers, and get assembles them for newInstance.
 */
package com.miroren.core.auth;

import com.miroren.core.network.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class SessionGuard_Factory implements Factory<SessionGuard> {
  private final Provider<TokenHolder> tokenHolderProvider;

  /**
   * Unlike tokenHolderProvider, this provider is forwarded unresolved to the SessionGuard
   * constructor.
   */
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SessionStore> storeProvider;

  private final Provider<ApiConfig> configProvider;

  private final Provider<OkHttpClient> plainClientProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private SessionGuard_Factory(Provider<TokenHolder> tokenHolderProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SessionStore> storeProvider,
      Provider<ApiConfig> configProvider, Provider<OkHttpClient> plainClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.tokenHolderProvider = tokenHolderProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.plainClientProvider = plainClientProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SessionGuard get() {
    // Four providers are resolved here, while sessionManagerProvider and storeProvider pass
    // through unresolved; they fit the javax.inject.Provider parameters because
    // dagger.internal.Provider extends that interface. Resolving them here instead would obtain
    // both objects each time a SessionGuard is built.
    return newInstance(tokenHolderProvider.get(), sessionManagerProvider, storeProvider, configProvider.get(), plainClientProvider.get(), scopeProvider.get());
  }

  public static SessionGuard_Factory create(Provider<TokenHolder> tokenHolderProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SessionStore> storeProvider,
      Provider<ApiConfig> configProvider, Provider<OkHttpClient> plainClientProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new SessionGuard_Factory(tokenHolderProvider, sessionManagerProvider, storeProvider, configProvider, plainClientProvider, scopeProvider);
  }

  /**
   * Because the session manager and store arrive as javax.inject.Provider, a caller outside Dagger
   * can supply any lookup, including one that builds its object only when first asked.
   */
  public static SessionGuard newInstance(TokenHolder tokenHolder,
      javax.inject.Provider<SessionManager> sessionManagerLookup,
      javax.inject.Provider<SessionStore> storeProvider, ApiConfig config,
      OkHttpClient plainClient, CoroutineScope scope) {
    return new SessionGuard(tokenHolder, sessionManagerLookup, storeProvider, config, plainClient, scope);
  }
}
