/*
 * Stores AdvanceRequestDetailViewModel's qualified name as the string for BindsModule's
 * class-keyed map entry.
 */
package com.miroren.feature.advances;

public final class AdvanceRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AdvanceRequestDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvanceRequestDetailViewModel";
}
