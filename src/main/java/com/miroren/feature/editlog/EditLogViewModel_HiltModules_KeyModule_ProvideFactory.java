/*
 * Supplies KeyModule's map value as a Factory<Boolean>: get boxes provide(), which delegates to
 * KeyModule.provide and so always yields true.
 */
package com.miroren.feature.editlog;

import dagger.internal.Factory;

public final class EditLogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditLogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditLogViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single shared factory until create first reads INSTANCE,
   * and JVM class initialization runs that step once.
   */
  private static final class InstanceHolder {
    static final EditLogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditLogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
