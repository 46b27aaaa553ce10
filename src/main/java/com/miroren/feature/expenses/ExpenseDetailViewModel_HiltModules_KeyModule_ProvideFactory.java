/*
 * Exposes KeyModule's map value through a Factory<Boolean>: get boxes provide(), which forwards to
 * KeyModule.provide and therefore always returns true.
 */
package com.miroren.feature.expenses;

import dagger.internal.Factory;

public final class ExpenseDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExpenseDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExpenseDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Nesting the instance in a holder defers creating the one shared factory until create is first
   * called, and class initialization makes that happen once.
   */
  private static final class InstanceHolder {
    static final ExpenseDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExpenseDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
