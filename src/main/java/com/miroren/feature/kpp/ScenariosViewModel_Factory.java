/*
 * Supplies ScenariosViewModel objects to the dependency graph. create() keeps the session and
 * repository providers. Each get() asks both for a value, session first, and passes them to
 * newInstance, which calls the constructor.
 */
package com.miroren.feature.kpp;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.kpp.KppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScenariosViewModel_Factory implements Factory<ScenariosViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<KppRepository> repoProvider;

  private ScenariosViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<KppRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ScenariosViewModel get() {
    // Each call constructs a separate ScenariosViewModel, and the argument order follows the
    // constructor's parameters.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static ScenariosViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<KppRepository> repoProvider) {
    return new ScenariosViewModel_Factory(sessionProvider, repoProvider);
  }

  public static ScenariosViewModel newInstance(SessionManager session, KppRepository repo) {
    return new ScenariosViewModel(session, repo);
  }
}
