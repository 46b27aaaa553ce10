/*
 * Holds GroupChatsViewModel's qualified name as the lazy class key for BindsModule's map entry.
 */
package com.miroren.feature.groupchats;

public final class GroupChatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GroupChatsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.groupchats.GroupChatsViewModel";
}
