/*
 * Builds TimesheetsViewModel from a session manager, a timesheets repository, a sync repository, a
 * network monitor and a CrossTabNav. create() stores the five providers, and get() reads each one
 * again on every call and hands the results to newInstance(), so no view model is kept here.
 * newInstance() lets callers that already hold all five objects build one directly.
 */
package com.miroren.feature.timesheets;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.nav.CrossTabNav;
import com.miroren.core.data.sync.SyncRepository;
import com.miroren.core.data.timesheets.TimesheetsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimesheetsViewModel_Factory implements Factory<TimesheetsViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<TimesheetsRepository> repoProvider;

  private final Provider<SyncRepository> syncProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private final Provider<CrossTabNav> navProvider;

  private TimesheetsViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider, Provider<CrossTabNav> navProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.syncProvider = syncProvider;
    this.networkProvider = networkProvider;
    this.navProvider = navProvider;
  }

  @Override
  public TimesheetsViewModel get() {
    // Arguments are passed by position in the constructor's order; all five types differ, so a
    // misordered call fails to compile instead of wiring the wrong object.
    return newInstance(sessionProvider.get(), repoProvider.get(), syncProvider.get(), networkProvider.get(), navProvider.get());
  }

  public static TimesheetsViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider, Provider<CrossTabNav> navProvider) {
    // Each call makes a new factory around the given providers; nothing is cached.
    return new TimesheetsViewModel_Factory(sessionProvider, repoProvider, syncProvider, networkProvider, navProvider);
  }

  /**
   * Returns a new view model every time it is called.
   */
  public static TimesheetsViewModel newInstance(SessionManager session, TimesheetsRepository repo,
      SyncRepository sync, NetworkMonitor network, CrossTabNav nav) {
    return new TimesheetsViewModel(session, repo, sync, network, nav);
  }
}
