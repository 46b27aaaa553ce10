/*
 * Builds ProfileViewModel instances for Dagger from providers of a SessionManager, an AppApi and
 * an ApiConfig, given to create. Each get call resolves all three providers and passes their
 * values to newInstance, which calls the constructor. Because the providers are kept, not their
 * results, each call yields a new ViewModel.
 */
package com.miroren.feature.profile;

import com.miroren.core.auth.SessionManager;
import com.miroren.core.network.ApiConfig;
import com.miroren.core.network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AppApi> apiProvider;

  private final Provider<ApiConfig> configProvider;

  private ProfileViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<AppApi> apiProvider, Provider<ApiConfig> configProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Resolves the providers in the order session manager, API, then config, which matches the
    // constructor's parameters.
    return newInstance(sessionManagerProvider.get(), apiProvider.get(), configProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<AppApi> apiProvider, Provider<ApiConfig> configProvider) {
    return new ProfileViewModel_Factory(sessionManagerProvider, apiProvider, configProvider);
  }

  /**
   * Constructs the ViewModel from values already in hand, without touching any provider.
   */
  public static ProfileViewModel newInstance(SessionManager sessionManager, AppApi api,
      ApiConfig config) {
    return new ProfileViewModel(sessionManager, api, config);
  }
}
