/*
 * Builds AdvancesRepository instances from an AdvancesApi and a SessionManager, both resolved
 * through providers held by the factory. create stores the providers, get resolves them in
 * declaration order, and newInstance calls the repository constructor.
 */
package com.miroren.core.data.advances;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.AdvancesApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdvancesRepository_Factory implements Factory<AdvancesRepository> {
  private final Provider<AdvancesApi> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  private AdvancesRepository_Factory(Provider<AdvancesApi> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AdvancesRepository get() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static AdvancesRepository_Factory create(Provider<AdvancesApi> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new AdvancesRepository_Factory(apiProvider, sessionProvider);
  }

  /**
   * Lets code that already has the API and session build the repository directly, without going
   * through the providers.
   */
  public static AdvancesRepository newInstance(AdvancesApi api, SessionManager session) {
    return new AdvancesRepository(api, session);
  }
}
