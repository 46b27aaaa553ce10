/*
 * Wires SyncRepository from ten dependencies: an Android Context, the pending-operation DAO, three
 * separate network APIs, the session manager, API configuration, network monitor, WorkManager and
 * a coroutine scope. The providers are stored at construction and resolved only inside get(), so
 * nothing is created until a repository is actually requested. Both get() and outside callers
 * build through newInstance, which keeps one place where the argument order has to match the
 * SyncRepository constructor.
 */
package com.miroren.core.data.sync;

import android.content.Context;

import androidx.work.WorkManager;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.data.NetworkMonitor;
import com.miroren.core.data.db.PendingOperationDao;
import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.EditLogApi;
import com.miroren.core.network.ExpensesApi;
import com.miroren.core.network.TimesheetsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SyncRepository_Factory implements Factory<SyncRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<PendingOperationDao> daoProvider;

  /**
   * Provides the expenses API; the timesheet and edit-log APIs come from their own providers
   * below, so each of the three endpoints is injected separately.
   */
  private final Provider<ExpensesApi> apiProvider;

  private final Provider<TimesheetsApi> tsApiProvider;

  private final Provider<EditLogApi> editApiProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ApiConfig> configProvider;

  private final Provider<NetworkMonitor> networkProvider;

  /**
   * Supplies the WorkManager that SyncRepository receives directly, in addition to the Context.
   */
  private final Provider<WorkManager> workManagerProvider;

  /**
   * Supplies the coroutine scope passed as the last constructor argument, named for
   * application-wide use.
   */
  private final Provider<CoroutineScope> appScopeProvider;

  private SyncRepository_Factory(Provider<Context> contextProvider,
      Provider<PendingOperationDao> daoProvider, Provider<ExpensesApi> apiProvider,
      Provider<TimesheetsApi> tsApiProvider, Provider<EditLogApi> editApiProvider,
      Provider<SessionManager> sessionProvider, Provider<ApiConfig> configProvider,
      Provider<NetworkMonitor> networkProvider, Provider<WorkManager> workManagerProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.apiProvider = apiProvider;
    this.tsApiProvider = tsApiProvider;
    this.editApiProvider = editApiProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.networkProvider = networkProvider;
    this.workManagerProvider = workManagerProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public SyncRepository get() {
    // All ten providers are queried on every call and their results passed in declaration order,
    // so each call constructs a new SyncRepository unless the component scopes this binding.
    return newInstance(contextProvider.get(), daoProvider.get(), apiProvider.get(), tsApiProvider.get(), editApiProvider.get(), sessionProvider.get(), configProvider.get(), networkProvider.get(), workManagerProvider.get(), appScopeProvider.get());
  }

  /**
   * Stores the providers without resolving them, so the component can hold this factory before any
   * dependency is available.
   */
  public static SyncRepository_Factory create(Provider<Context> contextProvider,
      Provider<PendingOperationDao> daoProvider, Provider<ExpensesApi> apiProvider,
      Provider<TimesheetsApi> tsApiProvider, Provider<EditLogApi> editApiProvider,
      Provider<SessionManager> sessionProvider, Provider<ApiConfig> configProvider,
      Provider<NetworkMonitor> networkProvider, Provider<WorkManager> workManagerProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new SyncRepository_Factory(contextProvider, daoProvider, apiProvider, tsApiProvider, editApiProvider, sessionProvider, configProvider, networkProvider, workManagerProvider, appScopeProvider);
  }

  /**
   * Builds directly from resolved values; changing the SyncRepository constructor requires keeping
   * this parameter list in the same order.
   */
  public static SyncRepository newInstance(Context context, PendingOperationDao dao,
      ExpensesApi api, TimesheetsApi tsApi, EditLogApi editApi, SessionManager session,
      ApiConfig config, NetworkMonitor network, WorkManager workManager, CoroutineScope appScope) {
    return new SyncRepository(context, dao, api, tsApi, editApi, session, config, network, workManager, appScope);
  }
}
