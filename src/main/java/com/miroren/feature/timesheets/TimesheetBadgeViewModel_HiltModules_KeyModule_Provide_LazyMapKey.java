/*
 * Holds TimesheetBadgeViewModel's full class name for the key map entry, and this string must
 * match the class's real name.
 */
package com.miroren.feature.timesheets;

public final class TimesheetBadgeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.timesheets.TimesheetBadgeViewModel";

  static TimesheetBadgeViewModel keepFieldType;
}
