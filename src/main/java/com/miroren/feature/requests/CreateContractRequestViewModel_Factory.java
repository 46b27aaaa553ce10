/*
 * Builds CreateContractRequestViewModel instances for Dagger from providers of a SessionManager, a
 * RequestsApi and a RequestsVersion, given to create. Each get call pulls one value from every
 * provider and forwards them to newInstance, which calls the constructor, so a new ViewModel comes
 * back each time. It needs the same three dependency types as the requests list factory, in the
 * same order.
 */
package com.miroren.feature.requests;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.RequestsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateContractRequestViewModel_Factory implements Factory<CreateContractRequestViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<RequestsApi> apiProvider;

  private final Provider<RequestsVersion> versionProvider;

  private CreateContractRequestViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<RequestsApi> apiProvider, Provider<RequestsVersion> versionProvider) {
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.versionProvider = versionProvider;
  }

  @Override
  public CreateContractRequestViewModel get() {
    // Values are taken in session, API, version order, matching the constructor's parameter list.
    return newInstance(sessionProvider.get(), apiProvider.get(), versionProvider.get());
  }

  public static CreateContractRequestViewModel_Factory create(
      Provider<SessionManager> sessionProvider, Provider<RequestsApi> apiProvider,
      Provider<RequestsVersion> versionProvider) {
    return new CreateContractRequestViewModel_Factory(sessionProvider, apiProvider, versionProvider);
  }

  /**
   * Takes already resolved values, so no provider is consulted; keep the parameter order aligned
   * with the constructor.
   */
  public static CreateContractRequestViewModel newInstance(SessionManager session, RequestsApi api,
      RequestsVersion appVersion) {
    return new CreateContractRequestViewModel(session, api, appVersion);
  }
}
