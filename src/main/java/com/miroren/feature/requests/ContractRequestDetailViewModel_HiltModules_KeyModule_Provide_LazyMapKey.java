/*
 * Stores the lazy key for the boolean map entry; the string must equal
 * ContractRequestDetailViewModel's fully qualified name.
 */
package com.miroren.feature.requests;

public final class ContractRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ContractRequestDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.requests.ContractRequestDetailViewModel";
}
