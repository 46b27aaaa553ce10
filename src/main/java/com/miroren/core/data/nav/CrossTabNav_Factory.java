/*
 * Creates CrossTabNav objects, which need no dependencies, through one shared factory object.
 */
package com.miroren.core.data.nav;

import dagger.internal.Factory;

public final class CrossTabNav_Factory implements Factory<CrossTabNav> {
  @Override
  public CrossTabNav get() {
    // Sharing the factory does not share the result: each call still builds a fresh CrossTabNav.
    return newInstance();
  }

  public static CrossTabNav_Factory create() {
    // The holder class is initialised on first access, so every caller receives the same factory
    // without any locking in this code.
    return InstanceHolder.INSTANCE;
  }

  public static CrossTabNav newInstance() {
    return new CrossTabNav();
  }

  private static final class InstanceHolder {
    static final CrossTabNav_Factory INSTANCE = new CrossTabNav_Factory();
  }
}
