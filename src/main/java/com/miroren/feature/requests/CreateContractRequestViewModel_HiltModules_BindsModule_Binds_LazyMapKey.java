/*
 * Stores the lazy key for the ViewModel map entry; it must equal CreateContractRequestViewModel's
 * fully qualified name.
 */
package com.miroren.feature.requests;

public final class CreateContractRequestViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateContractRequestViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.requests.CreateContractRequestViewModel";
}
