/*
 * Builds TimesheetFormViewModel from a SavedStateHandle, a session manager, a timesheets
 * repository, a sync repository and a network monitor. create() only stores the five providers.
 * Each get() reads all five again and passes them to newInstance(), so every call yields a new
 * view model with whatever objects the providers return at that moment. newInstance() is the plain
 * constructor call for callers that already hold the dependencies.
 */
package com.miroren.feature.timesheets;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.sync.SyncRepository;
import com.miroren.core.data.timesheets.TimesheetsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimesheetFormViewModel_Factory implements Factory<TimesheetFormViewModel> {
  /**
   * Like the other providers, this is read on each get(), so every view model receives the handle
   * returned for that call.
   */
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<TimesheetsRepository> repoProvider;

  private final Provider<SyncRepository> syncProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private TimesheetFormViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<SessionManager> sessionProvider, Provider<TimesheetsRepository> repoProvider,
      Provider<SyncRepository> syncProvider, Provider<NetworkMonitor> networkProvider) {
    this.savedStateProvider = savedStateProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.syncProvider = syncProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public TimesheetFormViewModel get() {
    // Arguments are passed by position in the constructor's order, with the saved-state handle
    // first; all five types differ, so a misordered call fails to compile.
    return newInstance(savedStateProvider.get(), sessionProvider.get(), repoProvider.get(), syncProvider.get(), networkProvider.get());
  }

  public static TimesheetFormViewModel_Factory create(
      Provider<SavedStateHandle> savedStateProvider, Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider) {
    // A new factory is made per call, and it holds the providers, not their values.
    return new TimesheetFormViewModel_Factory(savedStateProvider, sessionProvider, repoProvider, syncProvider, networkProvider);
  }

  public static TimesheetFormViewModel newInstance(SavedStateHandle savedState,
      SessionManager session, TimesheetsRepository repo, SyncRepository sync,
      NetworkMonitor network) {
    // Each call builds a fresh view model, even for identical arguments.
    return new TimesheetFormViewModel(savedState, session, repo, sync, network);
  }
}
