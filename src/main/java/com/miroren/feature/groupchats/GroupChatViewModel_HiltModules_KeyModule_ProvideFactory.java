/*
 * Wraps KeyModule's constant true value as a Dagger Factory. get() and the static provide() both
 * delegate to KeyModule.provide(), and create() hands out one shared instance.
 */
package com.miroren.feature.groupchats;

import dagger.internal.Factory;

public final class GroupChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single instance is built only when create() first touches this holder, since class
   * initialization runs once.
   */
  private static final class InstanceHolder {
    static final GroupChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
