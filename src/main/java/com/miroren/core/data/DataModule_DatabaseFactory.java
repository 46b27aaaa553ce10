/*
 * Bridges DataModule.database into Dagger: get() reads the application context from its provider
 * and calls the module, and a null result fails with NullPointerException instead of being
 * injected.
 */
package com.miroren.core.data;

import android.content.Context;

import com.miroren.core.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_DatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  private DataModule_DatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return database(contextProvider.get());
  }

  public static DataModule_DatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_DatabaseFactory(contextProvider);
  }

  /**
   * Static so the component can call it with a context it already holds, without going through a
   * factory object.
   */
  public static AppDatabase database(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.database(context));
  }
}
