/*
 * Returns KeyModule's constant true, boxed to Boolean by get. A single factory instance is shared
 * with every caller of create.
 */
package com.miroren.feature.advances;

import dagger.internal.Factory;

public final class AdvanceRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdvanceRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdvanceRequestDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on the first use of create, giving one lazily built,
   * thread-safe instance.
   */
  private static final class InstanceHolder {
    static final AdvanceRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvanceRequestDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
