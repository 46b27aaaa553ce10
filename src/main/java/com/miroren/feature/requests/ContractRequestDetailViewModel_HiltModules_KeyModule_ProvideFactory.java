/*
 * Wraps KeyModule's boolean in a Dagger Factory. create hands out a single instance held by a
 * lazily loaded holder class. get boxes provide's result, which comes from KeyModule.provide and
 * is always true.
 */
package com.miroren.feature.requests;

import dagger.internal.Factory;

public final class ContractRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContractRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContractRequestDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Not initialized until create first reads INSTANCE; the JVM runs this initialization once, so
   * all callers share one factory.
   */
  private static final class InstanceHolder {
    static final ContractRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContractRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
