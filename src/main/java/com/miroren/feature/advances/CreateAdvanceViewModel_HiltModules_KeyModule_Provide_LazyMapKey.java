/*
 * Keeps CreateAdvanceViewModel's qualified name as the string for KeyModule's class-keyed map
 * entry.
 */
package com.miroren.feature.advances;

public final class CreateAdvanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateAdvanceViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.CreateAdvanceViewModel";
}
