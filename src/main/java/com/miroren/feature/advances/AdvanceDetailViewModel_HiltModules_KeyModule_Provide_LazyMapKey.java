/*
 * Records AdvanceDetailViewModel's qualified name as the string form of KeyModule's class key.
 */
package com.miroren.feature.advances;

public final class AdvanceDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AdvanceDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.advances.AdvanceDetailViewModel";
}
