/*
 * Exposes KeyModule's boolean through a Dagger Factory. create always returns the same instance,
 * which lives in a lazily loaded holder class. get boxes provide's value, which delegates to
 * KeyModule.provide and is always true.
 */
package com.miroren.feature.requests;

import dagger.internal.Factory;

public final class ContractRequestsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContractRequestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContractRequestsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * JVM class initialization runs once, when create first touches INSTANCE, so every create call
   * returns this object.
   */
  private static final class InstanceHolder {
    static final ContractRequestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContractRequestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
