/*
 * Builds ExtrasViewModel for Dagger. create keeps a session provider and a dashboard repository
 * provider. Each get call takes one value from each provider and passes both to newInstance, which
 * invokes the constructor.
 */
package com.miroren.feature.dashboard;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.dashboard.DashboardRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ExtrasViewModel_Factory implements Factory<ExtrasViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<DashboardRepository> repoProvider;

  // Private, so factories come only from create.
  private ExtrasViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ExtrasViewModel get() {
    // Both providers are asked anew on every call, in the session-then-repository order that
    // newInstance expects.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static ExtrasViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider) {
    return new ExtrasViewModel_Factory(sessionProvider, repoProvider);
  }

  public static ExtrasViewModel newInstance(SessionManager session, DashboardRepository dashboard) {
    return new ExtrasViewModel(session, dashboard);
  }
}
