/*
 * Builds InboxRepository instances for Dagger from seven injected dependencies. Each provider is
 * kept unresolved until get() runs, so the dependencies are fetched only when a repository is
 * requested. The static create/newInstance pair lets a component either keep this factory or
 * construct a repository directly from already resolved values.
 */
package com.miroren.core.data.inbox;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.kpp.KppRepository;
import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.RequestsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

public final class InboxRepository_Factory implements Factory<InboxRepository> {
  private final Provider<RequestsApi> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ApiConfig> configProvider;

  /**
   * Holds the OkHttpClient handed to the repository as its plain client; which of the module's
   * OkHttpClient bindings fills it is decided by the component.
   */
  private final Provider<OkHttpClient> plainProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private final Provider<KppRepository> kppProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private InboxRepository_Factory(Provider<RequestsApi> apiProvider,
      Provider<SessionManager> sessionProvider, Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> plainProvider, Provider<NetworkMonitor> networkProvider,
      Provider<KppRepository> kppProvider, Provider<CoroutineScope> scopeProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.plainProvider = plainProvider;
    this.networkProvider = networkProvider;
    this.kppProvider = kppProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public InboxRepository get() {
    // Every call asks all seven providers again and passes their results positionally, so a new
    // InboxRepository is built each time unless the component wraps this factory in a scoped
    // provider.
    return newInstance(apiProvider.get(), sessionProvider.get(), configProvider.get(), plainProvider.get(), networkProvider.get(), kppProvider.get(), scopeProvider.get());
  }

  public static InboxRepository_Factory create(Provider<RequestsApi> apiProvider,
      Provider<SessionManager> sessionProvider, Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> plainProvider, Provider<NetworkMonitor> networkProvider,
      Provider<KppRepository> kppProvider, Provider<CoroutineScope> scopeProvider) {
    return new InboxRepository_Factory(apiProvider, sessionProvider, configProvider, plainProvider, networkProvider, kppProvider, scopeProvider);
  }

  /**
   * The parameter order here must match the InboxRepository constructor, because get() and direct
   * callers both route through this single construction point.
   */
  public static InboxRepository newInstance(RequestsApi api, SessionManager session,
      ApiConfig config, OkHttpClient plain, NetworkMonitor network, KppRepository kpp,
      CoroutineScope scope) {
    return new InboxRepository(api, session, config, plain, network, kpp, scope);
  }
}
