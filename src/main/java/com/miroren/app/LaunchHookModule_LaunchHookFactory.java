package com.miroren.app;

import com.miroren.core.auth.LaunchHook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes LaunchHookModule.launchHook. The binding is unscoped, so each call asks the module
 * again.
 */
public final class LaunchHookModule_LaunchHookFactory implements Factory<LaunchHook> {
  @Override
  public LaunchHook get() {
    return launchHook();
  }

  public static LaunchHookModule_LaunchHookFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LaunchHook launchHook() {
    // A null from the module method fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(LaunchHookModule.INSTANCE.launchHook());
  }

  private static final class InstanceHolder {
    static final LaunchHookModule_LaunchHookFactory INSTANCE = new LaunchHookModule_LaunchHookFactory();
  }
}
