/*
 * Builds CreateAdvanceViewModel from providers of a SessionManager, a DashboardRepository and an
 * AdvancesRepository. get resolves them in that order and forwards the values to newInstance,
 * which runs the constructor, so each call produces a new view model. The constructor is private,
 * so a factory comes only from create.
 */
package com.miroren.feature.advances;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.advances.AdvancesRepository;
import com.miroren.core.data.dashboard.DashboardRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateAdvanceViewModel_Factory implements Factory<CreateAdvanceViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<DashboardRepository> dashboardProvider;

  private final Provider<AdvancesRepository> repoProvider;

  private CreateAdvanceViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> dashboardProvider, Provider<AdvancesRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.dashboardProvider = dashboardProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public CreateAdvanceViewModel get() {
    return newInstance(sessionProvider.get(), dashboardProvider.get(), repoProvider.get());
  }

  public static CreateAdvanceViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> dashboardProvider, Provider<AdvancesRepository> repoProvider) {
    return new CreateAdvanceViewModel_Factory(sessionProvider, dashboardProvider, repoProvider);
  }

  public static CreateAdvanceViewModel newInstance(SessionManager sessionManager,
      DashboardRepository dashboardRepository, AdvancesRepository repo) {
    // The order must match the constructor: session, then dashboard repository, then advances
    // repository. This is the same order in which get resolves the providers.
    return new CreateAdvanceViewModel(sessionManager, dashboardRepository, repo);
  }
}
