package com.miroren.feature.kpp;

public final class SceneSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static SceneSearchViewModel keepFieldType;

  /**
   * Must equal SceneSearchViewModel's fully qualified name. Update it if the class is moved or
   * renamed.
   */
  public static String lazyClassKeyName = "com.miroren.feature.kpp.SceneSearchViewModel";
}
