/*
 * Builds ExpensesViewModel instances from six providers: context, session, expenses repository,
 * sync repository, network monitor and cross-tab navigation, with no saved-state handle. create
 * stores the providers, get reads each one and passes the values to newInstance, and newInstance
 * invokes the ViewModel constructor.
 */
package com.miroren.feature.expenses;

import android.content.Context;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.expenses.ExpensesRepository;
import com.miroren.core.data.nav.CrossTabNav;
import com.miroren.core.data.sync.SyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExpensesViewModel_Factory implements Factory<ExpensesViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ExpensesRepository> repoProvider;

  private final Provider<SyncRepository> syncProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private final Provider<CrossTabNav> navProvider;

  private ExpensesViewModel_Factory(Provider<Context> contextProvider,
      Provider<SessionManager> sessionProvider, Provider<ExpensesRepository> repoProvider,
      Provider<SyncRepository> syncProvider, Provider<NetworkMonitor> networkProvider,
      Provider<CrossTabNav> navProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.syncProvider = syncProvider;
    this.networkProvider = networkProvider;
    this.navProvider = navProvider;
  }

  /**
   * The providers are read left to right, context first and navigation last, and each call yields
   * a new ExpensesViewModel.
   */
  @Override
  public ExpensesViewModel get() {
    return newInstance(contextProvider.get(), sessionProvider.get(), repoProvider.get(), syncProvider.get(), networkProvider.get(), navProvider.get());
  }

  /**
   * The constructor is private, so this is the entry point for obtaining the factory. The
   * providers are only stored here and are not consulted until get.
   */
  public static ExpensesViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SessionManager> sessionProvider, Provider<ExpensesRepository> repoProvider,
      Provider<SyncRepository> syncProvider, Provider<NetworkMonitor> networkProvider,
      Provider<CrossTabNav> navProvider) {
    return new ExpensesViewModel_Factory(contextProvider, sessionProvider, repoProvider, syncProvider, networkProvider, navProvider);
  }

  /**
   * The parameter order matches the ExpensesViewModel constructor. Adding or removing a dependency
   * there means updating this method, get, create and the stored fields together.
   */
  public static ExpensesViewModel newInstance(Context context, SessionManager sessionManager,
      ExpensesRepository repo, SyncRepository syncRepository, NetworkMonitor network,
      CrossTabNav nav) {
    return new ExpensesViewModel(context, sessionManager, repo, syncRepository, network, nav);
  }
}
