/*
 * Keeps AdvancesBadgeViewModel's qualified name as the string behind BindsModule's class map key.
 */
package com.miroren.feature.advances;

public final class AdvancesBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AdvancesBadgeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvancesBadgeViewModel";
}
