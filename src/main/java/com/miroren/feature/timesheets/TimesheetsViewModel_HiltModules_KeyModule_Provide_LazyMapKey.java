/*
 * Holds TimesheetsViewModel's fully qualified class name as a public static string, plus a static
 * field declared with that type.
 */
package com.miroren.feature.timesheets;

public final class TimesheetsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.timesheets.TimesheetsViewModel";

  static TimesheetsViewModel keepFieldType;
}
