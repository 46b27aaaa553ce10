/*
 * Builds DashboardViewModel for Dagger from six dependencies: session, dashboard repository,
 * timesheets, cross-tab navigation, kpp repository and group chats store. create captures one
 * provider for each. Every get call draws a value from each provider and passes all six to
 * newInstance, which calls the constructor. Callers that already hold the dependencies can call
 * newInstance directly.
 */
package com.miroren.feature.dashboard;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.dashboard.DashboardRepository;
import com.miroren.core.data.groupchats.GroupChatsStore;
import com.miroren.core.data.kpp.KppRepository;
import com.miroren.core.data.nav.CrossTabNav;
import com.miroren.core.data.timesheets.TimesheetsRepository;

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
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<DashboardRepository> repoProvider;

  private final Provider<TimesheetsRepository> timesheetsProvider;

  private final Provider<CrossTabNav> navProvider;

  private final Provider<KppRepository> kppProvider;

  private final Provider<GroupChatsStore> groupChatsProvider;

  // Private, so factories come only from create, which forwards the six providers in the same
  // order.
  private DashboardViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider, Provider<TimesheetsRepository> timesheetsProvider,
      Provider<CrossTabNav> navProvider, Provider<KppRepository> kppProvider,
      Provider<GroupChatsStore> groupChatsProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.timesheetsProvider = timesheetsProvider;
    this.navProvider = navProvider;
    this.kppProvider = kppProvider;
    this.groupChatsProvider = groupChatsProvider;
  }

  @Override
  public DashboardViewModel get() {
    // All six providers are queried on each call, in the same order as newInstance's parameters.
    // Every parameter has a distinct type, so arguments passed in the wrong order fail to compile
    // rather than being silently swapped. Whether instances are shared across view models depends
    // on each provider's scope.
    return newInstance(sessionProvider.get(), repoProvider.get(), timesheetsProvider.get(), navProvider.get(), kppProvider.get(), groupChatsProvider.get());
  }

  public static DashboardViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider, Provider<TimesheetsRepository> timesheetsProvider,
      Provider<CrossTabNav> navProvider, Provider<KppRepository> kppProvider,
      Provider<GroupChatsStore> groupChatsProvider) {
    return new DashboardViewModel_Factory(sessionProvider, repoProvider, timesheetsProvider, navProvider, kppProvider, groupChatsProvider);
  }

  // Adding a dependency means changing this signature, create, the constructor and get together,
  // because get forwards the providers positionally.
  public static DashboardViewModel newInstance(SessionManager session,
      DashboardRepository dashboard, TimesheetsRepository timesheets, CrossTabNav nav,
      KppRepository kpp, GroupChatsStore groupChats) {
    return new DashboardViewModel(session, dashboard, timesheets, nav, kpp, groupChats);
  }
}
