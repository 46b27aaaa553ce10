/*
 * Hands out KeyModule's constant true as a Boolean. create always returns the same lazily built
 * factory.
 */
package com.miroren.feature.advances;

import dagger.internal.Factory;

public final class AdvancesBadgeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdvancesBadgeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdvancesBadgeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loading this nested class on first access initializes INSTANCE once, with thread safety
   * guaranteed by the JVM.
   */
  private static final class InstanceHolder {
    static final AdvancesBadgeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvancesBadgeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
