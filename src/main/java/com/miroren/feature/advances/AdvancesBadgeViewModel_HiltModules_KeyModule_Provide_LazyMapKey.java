/*
 * Keeps AdvancesBadgeViewModel's qualified name as the string behind KeyModule's class map key.
 */
package com.miroren.feature.advances;

public final class AdvancesBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AdvancesBadgeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvancesBadgeViewModel";
}
