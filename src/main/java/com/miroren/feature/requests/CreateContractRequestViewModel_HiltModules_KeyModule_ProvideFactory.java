/*
 * Supplies KeyModule's boolean as a Dagger Factory. create returns one shared instance from a
 * lazily loaded holder class. get boxes provide's result, which comes straight from
 * KeyModule.provide and is always true.
 */
package com.miroren.feature.requests;

import dagger.internal.Factory;

public final class CreateContractRequestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateContractRequestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateContractRequestViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized only on the first create call, and only once by the JVM, so every caller receives
   * this same factory.
   */
  private static final class InstanceHolder {
    static final CreateContractRequestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateContractRequestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
