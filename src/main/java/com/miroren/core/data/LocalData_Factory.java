/*
 * Builds LocalData objects from an Android Context and the AppDatabase, each pulled from its own
 * provider when get runs, with newInstance doing the constructor call.
 */
package com.miroren.core.data;

import android.content.Context;

import com.miroren.core.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocalData_Factory implements Factory<LocalData> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDatabase> dbProvider;

  private LocalData_Factory(Provider<Context> contextProvider, Provider<AppDatabase> dbProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public LocalData get() {
    // Both providers are asked on every call, context first, and a fresh LocalData is constructed
    // each time.
    return newInstance(contextProvider.get(), dbProvider.get());
  }

  public static LocalData_Factory create(Provider<Context> contextProvider,
      Provider<AppDatabase> dbProvider) {
    return new LocalData_Factory(contextProvider, dbProvider);
  }

  public static LocalData newInstance(Context context, AppDatabase db) {
    return new LocalData(context, db);
  }
}
