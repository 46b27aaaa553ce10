/*
 * Dagger factory that builds a Biometrics from an Android Context: get resolves the context
 * provider and passes the result to newInstance.
 */
package com.miroren.core.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class Biometrics_Factory implements Factory<Biometrics> {
  private final Provider<Context> contextProvider;

  private Biometrics_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Biometrics get() {
    // The factory keeps only the provider, never the context itself, and each call builds a new
    // Biometrics.
    return newInstance(contextProvider.get());
  }

  public static Biometrics_Factory create(Provider<Context> contextProvider) {
    return new Biometrics_Factory(contextProvider);
  }

  public static Biometrics newInstance(Context context) {
    return new Biometrics(context);
  }
}
