/*
 * Stores AdvanceRequestDetailViewModel's qualified name as the string for KeyModule's class-keyed
 * map entry.
 */
package com.miroren.feature.advances;

public final class AdvanceRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AdvanceRequestDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvanceRequestDetailViewModel";
}
