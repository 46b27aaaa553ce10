/*
 * Holds the class name string used as the lazy map key for the BindsModule entry.
 */
package com.miroren.app.ui;

public final class CastingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.miroren.app.ui.CastingViewModel";

  static CastingViewModel keepFieldType;
}
