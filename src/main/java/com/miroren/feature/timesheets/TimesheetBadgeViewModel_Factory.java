/*
 * Builds TimesheetBadgeViewModel from a session manager and a timesheets repository. The providers
 * are kept from create() and read only in get(), so each get() fetches both dependencies again and
 * returns a new view model.
 */
package com.miroren.feature.timesheets;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.timesheets.TimesheetsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimesheetBadgeViewModel_Factory implements Factory<TimesheetBadgeViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<TimesheetsRepository> repoProvider;

  private TimesheetBadgeViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public TimesheetBadgeViewModel get() {
    // Session comes before repository, as in the constructor; because the types differ, a swapped
    // order would not compile.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static TimesheetBadgeViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<TimesheetsRepository> repoProvider) {
    return new TimesheetBadgeViewModel_Factory(sessionProvider, repoProvider);
  }

  /**
   * Builds the view model directly for callers that already hold both objects.
   */
  public static TimesheetBadgeViewModel newInstance(SessionManager session,
      TimesheetsRepository repo) {
    return new TimesheetBadgeViewModel(session, repo);
  }
}
