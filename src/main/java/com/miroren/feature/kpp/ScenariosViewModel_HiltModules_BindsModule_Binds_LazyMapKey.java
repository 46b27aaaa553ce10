package com.miroren.feature.kpp;

public final class ScenariosViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static ScenariosViewModel keepFieldType;

  /**
   * Must equal ScenariosViewModel's fully qualified name. Update it if the class is moved or
   * renamed.
   */
  public static String lazyClassKeyName = "com.miroren.feature.kpp.ScenariosViewModel";
}
