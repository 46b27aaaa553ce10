package com.miroren.feature.kpp;

public final class SceneSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static SceneSearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.kpp.SceneSearchViewModel";
}
