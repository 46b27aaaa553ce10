package com.miroren.feature.kpp;

public final class ScenariosViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so it survives shrinking
  static ScenariosViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.kpp.ScenariosViewModel";
}
