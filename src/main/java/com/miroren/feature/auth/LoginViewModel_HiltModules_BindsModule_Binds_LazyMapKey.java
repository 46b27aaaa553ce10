/*
 * Stores the class name that keys the BindsModule entry, with a field typed to that class.
 */
package com.miroren.feature.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.miroren.feature.auth.LoginViewModel";

  @SuppressWarnings("unused")
  static LoginViewModel keepFieldType;
}
