/*
 * Holds the class key of the KeyModule entry as text, so it must keep matching EditLogViewModel's
 * package and class name.
 */
package com.miroren.feature.editlog;

public final class EditLogViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.editlog.EditLogViewModel";

  static EditLogViewModel keepFieldType;
}
