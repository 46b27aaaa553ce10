/*
 * Builds ContractRequestsViewModel instances for Dagger from providers of a SessionManager, a
 * RequestsApi and a RequestsVersion, given to create. Each get call resolves the three providers
 * and passes their values to newInstance, which invokes the constructor. Every call therefore
 * returns a new ViewModel. Unlike the detail factory, no SavedStateHandle is involved.
 */
package com.miroren.feature.requests;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.RequestsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContractRequestsViewModel_Factory implements Factory<ContractRequestsViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<RequestsApi> apiProvider;

  private final Provider<RequestsVersion> versionProvider;

  private ContractRequestsViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<RequestsApi> apiProvider, Provider<RequestsVersion> versionProvider) {
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.versionProvider = versionProvider;
  }

  @Override
  public ContractRequestsViewModel get() {
    // The version provider's value is passed last, where the constructor expects its appVersion
    // parameter.
    return newInstance(sessionProvider.get(), apiProvider.get(), versionProvider.get());
  }

  public static ContractRequestsViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<RequestsApi> apiProvider, Provider<RequestsVersion> versionProvider) {
    return new ContractRequestsViewModel_Factory(sessionProvider, apiProvider, versionProvider);
  }

  /**
   * Constructs the ViewModel directly from values, bypassing the providers.
   */
  public static ContractRequestsViewModel newInstance(SessionManager session, RequestsApi api,
      RequestsVersion appVersion) {
    return new ContractRequestsViewModel(session, api, appVersion);
  }
}
