/*
 * Dagger factory that builds a CastingViewModel from a SessionManager and an AppApi: create stores
 * the two providers, get resolves both and passes them to newInstance, which calls the
 * constructor.
 */
package com.miroren.app.ui;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CastingViewModel_Factory implements Factory<CastingViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<AppApi> apiProvider;

  private CastingViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<AppApi> apiProvider) {
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public CastingViewModel get() {
    // Both providers are resolved afresh on every call, and the factory keeps no instance, so each
    // get returns a new view model.
    return newInstance(sessionProvider.get(), apiProvider.get());
  }

  public static CastingViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<AppApi> apiProvider) {
    return new CastingViewModel_Factory(sessionProvider, apiProvider);
  }

  public static CastingViewModel newInstance(SessionManager session, AppApi api) {
    return new CastingViewModel(session, api);
  }
}
