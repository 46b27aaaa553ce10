/*
 * Stores the class name that keys the BindsModule map entry, with a field typed to that class.
 */
package com.miroren.feature.advances;

public final class RequestAdvanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.miroren.feature.advances.RequestAdvanceViewModel";

  @SuppressWarnings("unused")
  static RequestAdvanceViewModel keepFieldType;
}
