/*
 * Stores the lazy key for the ViewModel map entry; the string must equal
 * ContractRequestDetailViewModel's fully qualified name.
 */
package com.miroren.feature.requests;

public final class ContractRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ContractRequestDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.requests.ContractRequestDetailViewModel";
}
