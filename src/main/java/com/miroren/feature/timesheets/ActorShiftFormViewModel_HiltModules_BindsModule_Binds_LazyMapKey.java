/*
 * Holds ActorShiftFormViewModel's full class name for the binding map key, and this string must
 * match the class's real name.
 */
package com.miroren.feature.timesheets;

public final class ActorShiftFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.feature.timesheets.ActorShiftFormViewModel";

  static ActorShiftFormViewModel keepFieldType;
}
