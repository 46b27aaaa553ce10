/*
 * Builds WalletViewModel for Dagger. create stores providers for the session, the dashboard
 * repository and cross-tab navigation. Each get call draws one value from every provider and
 * passes them, in that order, to newInstance, which calls the constructor.
 */
package com.miroren.feature.dashboard;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.dashboard.DashboardRepository;
import com.miroren.core.data.nav.CrossTabNav;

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
public final class WalletViewModel_Factory implements Factory<WalletViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<DashboardRepository> repoProvider;

  private final Provider<CrossTabNav> navProvider;

  // Private, so factories come only from create, which forwards all three providers unchanged.
  private WalletViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider, Provider<CrossTabNav> navProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.navProvider = navProvider;
  }

  @Override
  public WalletViewModel get() {
    // Every call queries all three providers again, so sharing of the session, repository or
    // navigator follows each provider's scope.
    return newInstance(sessionProvider.get(), repoProvider.get(), navProvider.get());
  }

  public static WalletViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider, Provider<CrossTabNav> navProvider) {
    return new WalletViewModel_Factory(sessionProvider, repoProvider, navProvider);
  }

  public static WalletViewModel newInstance(SessionManager session, DashboardRepository dashboard,
      CrossTabNav nav) {
    return new WalletViewModel(session, dashboard, nav);
  }
}
