/*
 * Exposes KeyModule's constant true through Dagger's Factory interface, with a single shared
 * factory object.
 */
package com.miroren.feature.requests;

import dagger.internal.Factory;

public final class InboxBadgeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InboxBadgeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InboxBadgeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom builds INSTANCE only when create() first touches it, and JVM class
   * initialization makes that happen once.
   */
  private static final class InstanceHolder {
    static final InboxBadgeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InboxBadgeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
