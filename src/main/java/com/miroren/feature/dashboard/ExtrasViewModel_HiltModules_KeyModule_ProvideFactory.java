/*
 * Supplies the ExtrasViewModel KeyModule marker to Dagger through one shared instance. create
 * returns the holder's instance, and get and provide both delegate to KeyModule.provide, so every
 * call yields true.
 */
package com.miroren.feature.dashboard;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ExtrasViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExtrasViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExtrasViewModel_HiltModules.KeyModule.provide();
  }

  // Java class initialization builds this instance once, the first time create reads it.
  private static final class InstanceHolder {
    static final ExtrasViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExtrasViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
