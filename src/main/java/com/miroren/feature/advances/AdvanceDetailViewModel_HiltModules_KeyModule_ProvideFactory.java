/*
 * Supplies the constant true from KeyModule.provide as a Boolean, through one shared factory
 * instance that create returns.
 */
package com.miroren.feature.advances;

import dagger.internal.Factory;

public final class AdvanceDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdvanceDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdvanceDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class is initialized on first access, so the single instance is built lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final AdvanceDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvanceDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
