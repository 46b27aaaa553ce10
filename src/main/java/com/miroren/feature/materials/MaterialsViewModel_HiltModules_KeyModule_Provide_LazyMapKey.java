/*
 * Stores the lazy key for the boolean map entry; the string must equal MaterialsViewModel's fully
 * qualified name.
 */
package com.miroren.feature.materials;

public final class MaterialsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MaterialsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.materials.MaterialsViewModel";
}
