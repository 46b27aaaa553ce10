/*
 * Wraps KeyModule's constant true as a Factory<Boolean>, with get() and the static provide() both
 * delegating to KeyModule.provide().
 */
package com.miroren.feature.kpp;

import dagger.internal.Factory;

public final class KppViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KppViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KppViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This lazy holder builds the stateless factory on the first create() call and shares it
   * afterwards.
   */
  private static final class InstanceHolder {
    static final KppViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KppViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
