/*
 * Supplies the KeyModule marker value to Dagger through one shared instance. create returns the
 * holder's instance, and both get and provide delegate to KeyModule.provide, so every call yields
 * true.
 */
package com.miroren.feature.advances;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class RequestAdvanceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RequestAdvanceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RequestAdvanceViewModel_HiltModules.KeyModule.provide();
  }

  // The nested holder class delays building the instance until create first reads it, and Java
  // class initialization builds it exactly once.
  private static final class InstanceHolder {
    static final RequestAdvanceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestAdvanceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
