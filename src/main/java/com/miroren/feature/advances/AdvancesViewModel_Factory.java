/*
 * Creates AdvancesViewModel from providers of a SessionManager and an AdvancesRepository. get
 * resolves both and passes them through newInstance to the constructor, so each call gives a new
 * view model. The private constructor leaves create as the only way to obtain a factory.
 */
package com.miroren.feature.advances;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.advances.AdvancesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdvancesViewModel_Factory implements Factory<AdvancesViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<AdvancesRepository> repoProvider;

  private AdvancesViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<AdvancesRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public AdvancesViewModel get() {
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static AdvancesViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<AdvancesRepository> repoProvider) {
    return new AdvancesViewModel_Factory(sessionProvider, repoProvider);
  }

  public static AdvancesViewModel newInstance(SessionManager sessionManager, AdvancesRepository repo) {
    // The parameter order mirrors the constructor: session first, repository second.
    return new AdvancesViewModel(sessionManager, repo);
  }
}
