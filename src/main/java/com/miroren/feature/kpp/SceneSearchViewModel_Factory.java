/*
 * Supplies SceneSearchViewModel objects to the dependency graph. create() stores the session and
 * repository providers. Each get() asks both for a value, session first, and hands them to
 * newInstance, which calls the view model's constructor directly.
 */
package com.miroren.feature.kpp;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.kpp.KppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SceneSearchViewModel_Factory implements Factory<SceneSearchViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<KppRepository> repoProvider;

  private SceneSearchViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<KppRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public SceneSearchViewModel get() {
    // Each call constructs a separate SceneSearchViewModel, and the arguments must match the
    // constructor's parameter order.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static SceneSearchViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<KppRepository> repoProvider) {
    return new SceneSearchViewModel_Factory(sessionProvider, repoProvider);
  }

  public static SceneSearchViewModel newInstance(SessionManager session, KppRepository repo) {
    return new SceneSearchViewModel(session, repo);
  }
}
