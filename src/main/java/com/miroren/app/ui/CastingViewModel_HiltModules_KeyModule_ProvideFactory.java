/*
 * Dagger factory for KeyModule's boolean map value: create hands out one shared instance, and get
 * delegates through provide to KeyModule.provide.
 */
package com.miroren.app.ui;

import dagger.internal.Factory;

public final class CastingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CastingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CastingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder class once, on first access from create, so every create call
   * returns the same factory.
   */
  private static final class InstanceHolder {
    static final CastingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CastingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
