/*
 * Stores the class name that keys the KeyModule entry, with a field typed to that class.
 */
package com.miroren.feature.dashboard;

public final class WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.miroren.feature.dashboard.WalletViewModel";

  @SuppressWarnings("unused")
  static WalletViewModel keepFieldType;
}
