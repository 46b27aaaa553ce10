/*
 * Holds the class name used as the lazy key for the ViewModel map entry, which must equal
 * ShiftDetailViewModel's fully qualified name.
 */
package com.miroren.feature.kpp;

public final class ShiftDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ShiftDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.kpp.ShiftDetailViewModel";
}
