/*
 * Names InboxViewModel for the binding map's lazy key, so it must follow any rename of the class.
 */
package com.miroren.feature.requests;

public final class InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.requests.InboxViewModel";

  static InboxViewModel keepFieldType;
}
