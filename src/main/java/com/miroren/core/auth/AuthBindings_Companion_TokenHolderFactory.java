/*
 * Dagger factory exposing the TokenHolder returned by AuthBindings.Companion.tokenHolder, with
 * create handing out a single shared factory instance.
 */
package com.miroren.core.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthBindings_Companion_TokenHolderFactory implements Factory<TokenHolder> {
  @Override
  public TokenHolder get() {
    return tokenHolder();
  }

  public static AuthBindings_Companion_TokenHolderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenHolder tokenHolder() {
    // checkNotNullFromProvides throws if the binding method returns null, so an injected consumer
    // never receives a null holder.
    return Preconditions.checkNotNullFromProvides(AuthBindings.Companion.tokenHolder());
  }

  private static final class InstanceHolder {
    static final AuthBindings_Companion_TokenHolderFactory INSTANCE = new AuthBindings_Companion_TokenHolderFactory();
  }
}
