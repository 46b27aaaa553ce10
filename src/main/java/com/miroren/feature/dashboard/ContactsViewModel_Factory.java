/*
 * Builds ContactsViewModel for Dagger. create stores a session provider and a dashboard repository
 * provider. Each get call pulls one value from each provider and passes them to newInstance, which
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
public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<DashboardRepository> repoProvider;

  // Private, so factories come only from create, which forwards both providers unchanged.
  private ContactsViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ContactsViewModel get() {
    // The session is passed first and the repository second, matching newInstance. Both providers
    // are queried on every call, so instance sharing follows their scopes.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static ContactsViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<DashboardRepository> repoProvider) {
    return new ContactsViewModel_Factory(sessionProvider, repoProvider);
  }

  public static ContactsViewModel newInstance(SessionManager session,
      DashboardRepository dashboard) {
    return new ContactsViewModel(session, dashboard);
  }
}
