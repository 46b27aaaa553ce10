/*
 * Carries the BindsModule entry's class key as a string that must equal ExpensesViewModel's fully
 * qualified name.
 */
package com.miroren.feature.expenses;

public final class ExpensesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.expenses.ExpensesViewModel";

  static ExpensesViewModel keepFieldType;
}
