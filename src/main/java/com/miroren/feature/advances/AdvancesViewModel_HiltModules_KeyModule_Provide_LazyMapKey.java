/*
 * Keeps AdvancesViewModel's qualified name as the string for KeyModule's class-keyed map entry.
 */
package com.miroren.feature.advances;

public final class AdvancesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AdvancesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvancesViewModel";
}
