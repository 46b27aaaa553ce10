/*
 * Carries the KeyModule entry's class key as a string that must stay in step with
 * ExpensesViewModel's package and name.
 */
package com.miroren.feature.expenses;

public final class ExpensesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.expenses.ExpensesViewModel";

  static ExpensesViewModel keepFieldType;
}
