/*
 * Exposes KeyModule's boolean as a Dagger Factory. create returns one shared instance held in a
 * lazily loaded holder class. get boxes the result of provide, which delegates to
 * KeyModule.provide and is therefore always true.
 */
package com.miroren.feature.materials;

import dagger.internal.Factory;

public final class MaterialsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MaterialsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MaterialsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this class once, on the first create call, so every create call returns
   * the same object.
   */
  private static final class InstanceHolder {
    static final MaterialsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MaterialsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
