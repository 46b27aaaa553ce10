package com.miroren.feature.kpp;

public final class SceneFullViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static SceneFullViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.kpp.SceneFullViewModel";
}
