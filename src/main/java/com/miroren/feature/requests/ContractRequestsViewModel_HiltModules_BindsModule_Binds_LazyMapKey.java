/*
 * Holds the class-name key for the ViewModel map entry; it must match ContractRequestsViewModel's
 * fully qualified name.
 */
package com.miroren.feature.requests;

public final class ContractRequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ContractRequestsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.requests.ContractRequestsViewModel";
}
