/*
 * Stores the class name that keys the KeyModule entry, with a field typed to that class.
 */
package com.miroren.feature.dashboard;

public final class ExtrasViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.miroren.feature.dashboard.ExtrasViewModel";

  @SuppressWarnings("unused")
  static ExtrasViewModel keepFieldType;
}
