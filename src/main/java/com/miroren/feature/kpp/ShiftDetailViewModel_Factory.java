/*
 * Builds ShiftDetailViewModel instances for Dagger from three providers passed to create. Each get
 * call pulls a SavedStateHandle, a SessionManager and a KppRepository from those providers and
 * hands them to newInstance, which calls the constructor. The factory keeps the providers rather
 * than their values, so every get asks each provider again and returns a new ViewModel.
 */
package com.miroren.feature.kpp;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.kpp.KppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShiftDetailViewModel_Factory implements Factory<ShiftDetailViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<KppRepository> repoProvider;

  /**
   * Private, so callers obtain a factory only through create.
   */
  private ShiftDetailViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<KppRepository> repoProvider) {
    this.handleProvider = handleProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ShiftDetailViewModel get() {
    // The three providers are resolved in the constructor's parameter order. Two get calls yield
    // two distinct ViewModels, though they may share dependencies if the providers return shared
    // objects.
    return newInstance(handleProvider.get(), sessionProvider.get(), repoProvider.get());
  }

  public static ShiftDetailViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<KppRepository> repoProvider) {
    return new ShiftDetailViewModel_Factory(handleProvider, sessionProvider, repoProvider);
  }

  /**
   * Skips the providers and calls the constructor with ready values, so its argument order must
   * track the ViewModel constructor's.
   */
  public static ShiftDetailViewModel newInstance(SavedStateHandle handle, SessionManager session,
      KppRepository repo) {
    return new ShiftDetailViewModel(handle, session, repo);
  }
}
