/*
 * Constructs AdvanceDetailViewModel instances from providers of a SavedStateHandle, a
 * SessionManager and an AdvancesRepository. get resolves the three providers in that order and
 * forwards the values to newInstance, which calls the constructor directly. The factory can only
 * be obtained through create, since its constructor is private.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.advances.AdvancesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdvanceDetailViewModel_Factory implements Factory<AdvanceDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<AdvancesRepository> repoProvider;

  private AdvanceDetailViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<SessionManager> sessionProvider, Provider<AdvancesRepository> repoProvider) {
    this.savedStateProvider = savedStateProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public AdvanceDetailViewModel get() {
    // Each call resolves all three providers and yields a new view model, never a cached one.
    return newInstance(savedStateProvider.get(), sessionProvider.get(), repoProvider.get());
  }

  public static AdvanceDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateProvider, Provider<SessionManager> sessionProvider,
      Provider<AdvancesRepository> repoProvider) {
    return new AdvanceDetailViewModel_Factory(savedStateProvider, sessionProvider, repoProvider);
  }

  public static AdvanceDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionManager sessionManager, AdvancesRepository repo) {
    // The argument order must match the view model constructor: saved state, then session, then
    // repository.
    return new AdvanceDetailViewModel(savedStateHandle, sessionManager, repo);
  }
}
