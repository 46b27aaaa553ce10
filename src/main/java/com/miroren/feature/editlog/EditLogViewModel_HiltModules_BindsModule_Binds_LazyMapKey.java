/*
 * Holds the class key of the BindsModule entry as text, so renaming or moving EditLogViewModel
 * means updating this string.
 */
package com.miroren.feature.editlog;

public final class EditLogViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.editlog.EditLogViewModel";

  static EditLogViewModel keepFieldType;
}
