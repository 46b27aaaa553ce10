/*
 * Wraps the badge KeyModule's constant true value as a Dagger Factory. get() and the static
 * provide() both delegate to KeyModule.provide(), and create() returns one shared instance.
 */
package com.miroren.feature.groupchats;

import dagger.internal.Factory;

public final class GroupChatsBadgeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupChatsBadgeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupChatsBadgeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single instance is created only when create() first touches this holder, because class
   * initialization runs once.
   */
  private static final class InstanceHolder {
    static final GroupChatsBadgeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupChatsBadgeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
