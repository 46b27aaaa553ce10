/*
 * Builds RequestAdvanceViewModel instances for Dagger. The factory is obtained through create,
 * because the constructor is private, and it keeps the three providers it is given. Each get call
 * asks every provider for a value and passes them, in session, expenses, advances order, to
 * newInstance, which calls the view model constructor. newInstance can also be called directly
 * with dependencies that are already built.
 */
package com.miroren.feature.advances;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.advances.AdvancesRepository;
import com.miroren.core.data.expenses.ExpensesRepository;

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
public final class RequestAdvanceViewModel_Factory implements Factory<RequestAdvanceViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<ExpensesRepository> expensesProvider;

  private final Provider<AdvancesRepository> repoProvider;

  // Private, so the only way to obtain a factory is create, which supplies the providers in the
  // same order.
  private RequestAdvanceViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<ExpensesRepository> expensesProvider, Provider<AdvancesRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.expensesProvider = expensesProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public RequestAdvanceViewModel get() {
    // All three providers are queried again on every call, so whether two view models share a
    // session or repository depends on how those providers are scoped.
    return newInstance(sessionProvider.get(), expensesProvider.get(), repoProvider.get());
  }

  public static RequestAdvanceViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<ExpensesRepository> expensesProvider, Provider<AdvancesRepository> repoProvider) {
    return new RequestAdvanceViewModel_Factory(sessionProvider, expensesProvider, repoProvider);
  }

  public static RequestAdvanceViewModel newInstance(SessionManager session,
      ExpensesRepository expenses, AdvancesRepository advances) {
    return new RequestAdvanceViewModel(session, expenses, advances);
  }
}
