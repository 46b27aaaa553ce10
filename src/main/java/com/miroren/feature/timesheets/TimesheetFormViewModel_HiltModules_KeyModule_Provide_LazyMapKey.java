/*
 * Holds TimesheetFormViewModel's full class name for the key map entry, so it must follow any
 * rename.
 */
package com.miroren.feature.timesheets;

public final class TimesheetFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.timesheets.TimesheetFormViewModel";

  static TimesheetFormViewModel keepFieldType;
}
