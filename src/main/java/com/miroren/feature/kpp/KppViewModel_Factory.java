/*
 * Supplies KppViewModel objects to the dependency graph. create() keeps the session, repository
 * and cross-tab navigation providers. Each get() then asks those three providers for a value, in
 * that order, and passes the results to newInstance, which calls the view model's constructor
 * directly.
 */
package com.miroren.feature.kpp;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.kpp.KppRepository;
import com.miroren.core.data.nav.CrossTabNav;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KppViewModel_Factory implements Factory<KppViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<KppRepository> repoProvider;

  private final Provider<CrossTabNav> navProvider;

  private KppViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<KppRepository> repoProvider, Provider<CrossTabNav> navProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.navProvider = navProvider;
  }

  @Override
  public KppViewModel get() {
    // Each call constructs a separate KppViewModel, and the arguments must follow the
    // constructor's parameter order.
    return newInstance(sessionProvider.get(), repoProvider.get(), navProvider.get());
  }

  public static KppViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<KppRepository> repoProvider, Provider<CrossTabNav> navProvider) {
    return new KppViewModel_Factory(sessionProvider, repoProvider, navProvider);
  }

  public static KppViewModel newInstance(SessionManager session, KppRepository repo,
      CrossTabNav nav) {
    return new KppViewModel(session, repo, nav);
  }
}
