/*
 * Builds ActorShiftFormViewModel from a session manager, a timesheets repository, a sync
 * repository and a network monitor. create() stores the four providers, and get() asks each one
 * again on every call before passing the results to newInstance(), so no view model is cached
 * here. newInstance() is the same constructor call for callers that already hold the four objects.
 */
package com.miroren.feature.timesheets;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.sync.SyncRepository;
import com.miroren.core.data.timesheets.TimesheetsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ActorShiftFormViewModel_Factory implements Factory<ActorShiftFormViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<TimesheetsRepository> repoProvider;

  private final Provider<SyncRepository> syncProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private ActorShiftFormViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.syncProvider = syncProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public ActorShiftFormViewModel get() {
    // Arguments are passed by position in the constructor's order; since all four types differ, a
    // wrong order fails to compile.
    return newInstance(sessionProvider.get(), repoProvider.get(), syncProvider.get(), networkProvider.get());
  }

  public static ActorShiftFormViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider) {
    // A new factory is made on every call; unlike the key factories, nothing here is shared.
    return new ActorShiftFormViewModel_Factory(sessionProvider, repoProvider, syncProvider, networkProvider);
  }

  /**
   * Each call returns a fresh view model, even when the same four objects are passed in.
   */
  public static ActorShiftFormViewModel newInstance(SessionManager session,
      TimesheetsRepository repo, SyncRepository sync, NetworkMonitor network) {
    return new ActorShiftFormViewModel(session, repo, sync, network);
  }
}
