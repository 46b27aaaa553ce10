package com.miroren.feature.kpp;

public final class SceneExcerptViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static SceneExcerptViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.kpp.SceneExcerptViewModel";
}
