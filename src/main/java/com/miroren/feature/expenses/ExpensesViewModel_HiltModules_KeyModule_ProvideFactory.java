/*
 * Serves KeyModule's map value as a Factory<Boolean>: get boxes provide(), which forwards to
 * KeyModule.provide and so always returns true.
 */
package com.miroren.feature.expenses;

import dagger.internal.Factory;

public final class ExpensesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExpensesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExpensesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder postpones building the one shared factory until create first reads INSTANCE, and
   * class initialization runs that step once.
   */
  private static final class InstanceHolder {
    static final ExpensesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExpensesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
