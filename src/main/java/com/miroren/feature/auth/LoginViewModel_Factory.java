/*
 * Builds LoginViewModel for Dagger. create wraps the gateway provider, and each get call takes a
 * gateway from it and hands that gateway to newInstance, which calls the constructor.
 */
package com.miroren.feature.auth;

import com.miroren.core.auth.LoginGateway;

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
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginGateway> gatewayProvider;

  // Private, so factories are obtained only through create.
  private LoginViewModel_Factory(Provider<LoginGateway> gatewayProvider) {
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public LoginViewModel get() {
    // The provider is asked anew on every call, so gateway sharing follows that provider's scope.
    return newInstance(gatewayProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginGateway> gatewayProvider) {
    return new LoginViewModel_Factory(gatewayProvider);
  }

  public static LoginViewModel newInstance(LoginGateway gateway) {
    return new LoginViewModel(gateway);
  }
}
