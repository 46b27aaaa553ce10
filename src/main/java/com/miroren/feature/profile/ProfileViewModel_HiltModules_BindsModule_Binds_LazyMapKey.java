/*
 * Holds the class-name key for the ViewModel map entry; it must match ProfileViewModel's fully
 * qualified name.
 */
package com.miroren.feature.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.profile.ProfileViewModel";
}
