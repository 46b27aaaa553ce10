/*
 * Builds ContractRequestDetailViewModel instances for Dagger from four providers given to create:
 * a SavedStateHandle, a SessionManager, a RequestsApi and a RequestsVersion. Each get call asks
 * all four providers for a value and passes them to newInstance, which calls the constructor. The
 * providers, not their values, are kept, so every get returns a new ViewModel built from freshly
 * resolved dependencies.
 */
package com.miroren.feature.requests;

import androidx.lifecycle.SavedStateHandle;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.RequestsApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContractRequestDetailViewModel_Factory implements Factory<ContractRequestDetailViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<RequestsApi> apiProvider;

  /**
   * Its value reaches the constructor as the appVersion parameter, fourth in order.
   */
  private final Provider<RequestsVersion> versionProvider;

  private ContractRequestDetailViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<SessionManager> sessionProvider, Provider<RequestsApi> apiProvider,
      Provider<RequestsVersion> versionProvider) {
    this.handleProvider = handleProvider;
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.versionProvider = versionProvider;
  }

  @Override
  public ContractRequestDetailViewModel get() {
    // Argument order is handle, session, API, then version. Reordering the calls here without
    // matching newInstance would hand the wrong dependency to the constructor, and since the types
    // differ, that would only compile if newInstance changed too.
    return newInstance(handleProvider.get(), sessionProvider.get(), apiProvider.get(), versionProvider.get());
  }

  public static ContractRequestDetailViewModel_Factory create(
      Provider<SavedStateHandle> handleProvider, Provider<SessionManager> sessionProvider,
      Provider<RequestsApi> apiProvider, Provider<RequestsVersion> versionProvider) {
    return new ContractRequestDetailViewModel_Factory(handleProvider, sessionProvider, apiProvider, versionProvider);
  }

  /**
   * Takes ready values instead of providers; the parameter order mirrors the constructor's
   * exactly.
   */
  public static ContractRequestDetailViewModel newInstance(SavedStateHandle handle,
      SessionManager session, RequestsApi api, RequestsVersion appVersion) {
    return new ContractRequestDetailViewModel(handle, session, api, appVersion);
  }
}
