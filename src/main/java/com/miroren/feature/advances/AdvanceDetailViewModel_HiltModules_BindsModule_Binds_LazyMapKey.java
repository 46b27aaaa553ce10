/*
 * Holds AdvanceDetailViewModel's qualified name as a string for its class-keyed map binding.
 */
package com.miroren.feature.advances;

public final class AdvanceDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AdvanceDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvanceDetailViewModel";
}
