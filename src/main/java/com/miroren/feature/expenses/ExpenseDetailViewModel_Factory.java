/*
 * Builds ExpenseDetailViewModel instances by taking a saved-state handle, the session manager and
 * the expenses repository from their providers. Callers get a factory from create and then call
 * get for each new ViewModel. newInstance lets callers that already hold the three dependencies
 * build one directly.
 */
package com.miroren.feature.expenses;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.expenses.ExpensesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExpenseDetailViewModel_Factory implements Factory<ExpenseDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ExpensesRepository> repoProvider;

  private ExpenseDetailViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<SessionManager> sessionProvider, Provider<ExpensesRepository> repoProvider) {
    this.savedStateProvider = savedStateProvider;
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  /**
   * The providers are asked left to right, saved state first, and every call constructs a fresh
   * ViewModel.
   */
  @Override
  public ExpenseDetailViewModel get() {
    return newInstance(savedStateProvider.get(), sessionProvider.get(), repoProvider.get());
  }

  public static ExpenseDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateProvider, Provider<SessionManager> sessionProvider,
      Provider<ExpensesRepository> repoProvider) {
    return new ExpenseDetailViewModel_Factory(savedStateProvider, sessionProvider, repoProvider);
  }

  /**
   * The parameter order follows the ExpenseDetailViewModel constructor, so a change there must be
   * repeated here, in get and in create.
   */
  public static ExpenseDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionManager sessionManager, ExpensesRepository repo) {
    return new ExpenseDetailViewModel(savedStateHandle, sessionManager, repo);
  }
}
