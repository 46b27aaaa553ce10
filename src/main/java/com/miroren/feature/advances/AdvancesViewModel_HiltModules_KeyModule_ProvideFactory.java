/*
 * Serves KeyModule's constant true as a Boolean, through one shared factory that create returns.
 */
package com.miroren.feature.advances;

import dagger.internal.Factory;

public final class AdvancesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdvancesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdvancesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is initialized on first access, so the single factory is built lazily and
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final AdvancesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvancesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
