/*
 * Dagger factory exposing the CoroutineScope returned by AuthBindings.Companion.appScope, with
 * create handing out a single shared factory instance.
 */
package com.miroren.core.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class AuthBindings_Companion_AppScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return appScope();
  }

  public static AuthBindings_Companion_AppScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope appScope() {
    // checkNotNullFromProvides throws if the binding method returns null, so an injected consumer
    // never receives a null scope.
    return Preconditions.checkNotNullFromProvides(AuthBindings.Companion.appScope());
  }

  private static final class InstanceHolder {
    static final AuthBindings_Companion_AppScopeFactory INSTANCE = new AuthBindings_Companion_AppScopeFactory();
  }
}
