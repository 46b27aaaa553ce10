/*
 * Builds AdvancesBadgeViewModel from providers of a SessionManager and an AdvancesRepository. get
 * resolves both in that order and passes them to newInstance, which calls the constructor, so
 * every call returns a new instance. The factory is obtained through create, since its constructor
 * is private.
 */
package com.miroren.feature.advances;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.advances.AdvancesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdvancesBadgeViewModel_Factory implements Factory<AdvancesBadgeViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<AdvancesRepository> repoProvider;

  private AdvancesBadgeViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<AdvancesRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public AdvancesBadgeViewModel get() {
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static AdvancesBadgeViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<AdvancesRepository> repoProvider) {
    return new AdvancesBadgeViewModel_Factory(sessionProvider, repoProvider);
  }

  public static AdvancesBadgeViewModel newInstance(SessionManager sessionManager,
      AdvancesRepository repo) {
    // The session must come before the repository to match the constructor.
    return new AdvancesBadgeViewModel(sessionManager, repo);
  }
}
