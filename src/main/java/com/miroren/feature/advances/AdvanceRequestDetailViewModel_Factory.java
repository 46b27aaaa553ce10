/*
 * Constructs AdvanceRequestDetailViewModel instances from providers of a SavedStateHandle, an
 * AdvancesRepository and a SessionManager. get resolves the providers in that order and hands the
 * values to newInstance, which invokes the constructor directly, so each call yields a new view
 * model. The factory can only be obtained through create, as the constructor is private.
 */
package com.miroren.feature.advances;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.advances.AdvancesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdvanceRequestDetailViewModel_Factory implements Factory<AdvanceRequestDetailViewModel> {
  private final Provider<SavedStateHandle> savedProvider;

  private final Provider<AdvancesRepository> repoProvider;

  private final Provider<SessionManager> sessionProvider;

  private AdvanceRequestDetailViewModel_Factory(Provider<SavedStateHandle> savedProvider,
      Provider<AdvancesRepository> repoProvider, Provider<SessionManager> sessionProvider) {
    this.savedProvider = savedProvider;
    this.repoProvider = repoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AdvanceRequestDetailViewModel get() {
    return newInstance(savedProvider.get(), repoProvider.get(), sessionProvider.get());
  }

  public static AdvanceRequestDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedProvider, Provider<AdvancesRepository> repoProvider,
      Provider<SessionManager> sessionProvider) {
    return new AdvanceRequestDetailViewModel_Factory(savedProvider, repoProvider, sessionProvider);
  }

  public static AdvanceRequestDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      AdvancesRepository repo, SessionManager sessionManager) {
    // Here the repository comes before the session, the reverse of AdvanceDetailViewModel_Factory.
    // Keep this order in step with the constructor.
    return new AdvanceRequestDetailViewModel(savedStateHandle, repo, sessionManager);
  }
}
