/*
 * Supplies ScenarioDetailViewModel objects to the dependency graph. create() keeps providers for
 * the saved-state handle, the session and the repository. Each get() asks them for a value in that
 * order and hands the three results to newInstance, which calls the view model's constructor.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.kpp.KppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScenarioDetailViewModel_Factory implements Factory<ScenarioDetailViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<KppRepository> repoProvider;

  private ScenarioDetailViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<KppRepository> repoProvider) {
    this.handleProvider = handleProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ScenarioDetailViewModel get() {
    // The SavedStateHandle comes through a provider like the other inputs, so it is resolved on
    // each get() call rather than fixed when the factory is made.
    return newInstance(handleProvider.get(), sessionProvider.get(), repoProvider.get());
  }

  public static ScenarioDetailViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<KppRepository> repoProvider) {
    return new ScenarioDetailViewModel_Factory(handleProvider, sessionProvider, repoProvider);
  }

  public static ScenarioDetailViewModel newInstance(SavedStateHandle handle,
      SessionManager session, KppRepository repo) {
    return new ScenarioDetailViewModel(handle, session, repo);
  }
}
