/*
 * Stores the class name that keys the BindsModule entry, with a field typed to that class.
 */
package com.miroren.feature.dashboard;

public final class ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.miroren.feature.dashboard.ContactsViewModel";

  @SuppressWarnings("unused")
  static ContactsViewModel keepFieldType;
}
