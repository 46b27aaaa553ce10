/*
 * Stores the BindsModule entry's class key as a string that must match ExpenseDetailViewModel's
 * fully qualified name.
 */
package com.miroren.feature.expenses;

public final class ExpenseDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.expenses.ExpenseDetailViewModel";

  static ExpenseDetailViewModel keepFieldType;
}
