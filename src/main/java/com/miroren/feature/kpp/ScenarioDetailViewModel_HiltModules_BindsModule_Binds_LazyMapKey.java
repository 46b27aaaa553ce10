package com.miroren.feature.kpp;

public final class ScenarioDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static ScenarioDetailViewModel keepFieldType;

  /**
   * Must equal ScenarioDetailViewModel's fully qualified name. Update it if the class is moved or
   * renamed.
   */
  public static String lazyClassKeyName = "com.miroren.feature.kpp.ScenarioDetailViewModel";
}
