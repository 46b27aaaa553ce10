/*
 * Exposes KeyModule's constant true as a Factory<Boolean>, returning one shared factory from
 * create().
 */
package com.miroren.feature.timesheets;

import dagger.internal.Factory;

public final class ActorShiftFormViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActorShiftFormViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActorShiftFormViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built only when create() first loads this holder class, and class initialization
   * makes that happen once.
   */
  private static final class InstanceHolder {
    static final ActorShiftFormViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActorShiftFormViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
