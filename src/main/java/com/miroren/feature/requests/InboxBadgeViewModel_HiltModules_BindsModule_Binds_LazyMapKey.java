/*
 * Holds the class-name string for InboxBadgeViewModel's lazy map key, and it must match that
 * class's full name.
 */
package com.miroren.feature.requests;

public final class InboxBadgeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.requests.InboxBadgeViewModel";

  static InboxBadgeViewModel keepFieldType;
}
