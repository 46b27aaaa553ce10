/*
 * Builds ExpenseFormViewModel instances from six providers: context, saved state, session,
 * expenses repository, sync repository and network monitor. create wraps the providers in a
 * factory, and get pulls a value from each one and forwards them to newInstance, which calls the
 * constructor. Unlike the detail factory, this one also draws on sync and network state.
 */
package com.miroren.feature.expenses;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.expenses.ExpensesRepository;
import com.miroren.core.data.sync.SyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExpenseFormViewModel_Factory implements Factory<ExpenseFormViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ExpensesRepository> repoProvider;

  private final Provider<SyncRepository> syncProvider;

  private final Provider<NetworkMonitor> networkProvider;

  private ExpenseFormViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateProvider, Provider<SessionManager> sessionProvider,
      Provider<ExpensesRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider) {
    this.contextProvider = contextProvider;
    this.savedStateProvider = savedStateProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
    this.syncProvider = syncProvider;
    this.networkProvider = networkProvider;
  }

  /**
   * The arguments are evaluated left to right, so the context provider is asked first and the
   * network provider last. Each call builds a new ExpenseFormViewModel.
   */
  @Override
  public ExpenseFormViewModel get() {
    return newInstance(contextProvider.get(), savedStateProvider.get(), sessionProvider.get(), repoProvider.get(), syncProvider.get(), networkProvider.get());
  }

  /**
   * This is the only way to obtain the factory, because the constructor is private. The six
   * providers are stored unchanged and read only when get runs.
   */
  public static ExpenseFormViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateProvider, Provider<SessionManager> sessionProvider,
      Provider<ExpensesRepository> repoProvider, Provider<SyncRepository> syncProvider,
      Provider<NetworkMonitor> networkProvider) {
    return new ExpenseFormViewModel_Factory(contextProvider, savedStateProvider, sessionProvider, repoProvider, syncProvider, networkProvider);
  }

  /**
   * Context comes before saved state here, as in the ExpenseFormViewModel constructor. Reordering
   * parameters there needs matching edits here, in get and in create.
   */
  public static ExpenseFormViewModel newInstance(Context context, SavedStateHandle savedStateHandle,
      SessionManager sessionManager, ExpensesRepository repo, SyncRepository syncRepository,
      NetworkMonitor network) {
    return new ExpenseFormViewModel(context, savedStateHandle, sessionManager, repo, syncRepository, network);
  }
}
