/*
 * Holds GroupChatViewModel's qualified name as the lazy class key for BindsModule's map entry.
 */
package com.miroren.feature.groupchats;

public final class GroupChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GroupChatViewModel keepFieldType;

  public static String lazyClassKeyName = "com.miroren.feature.groupchats.GroupChatViewModel";
}
