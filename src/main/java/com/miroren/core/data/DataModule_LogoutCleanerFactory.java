/*
 * Provides a LogoutCleaner by taking LocalData from its provider and passing it to the
 * logoutCleaner method on DataModule's shared INSTANCE.
 */
package com.miroren.core.data;

import com.miroren.core.auth.LogoutCleaner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_LogoutCleanerFactory implements Factory<LogoutCleaner> {
  private final Provider<LocalData> localProvider;

  private DataModule_LogoutCleanerFactory(Provider<LocalData> localProvider) {
    this.localProvider = localProvider;
  }

  @Override
  public LogoutCleaner get() {
    // The LocalData provider is asked on every call and the module method runs each time, so
    // nothing here reuses an earlier LogoutCleaner.
    return logoutCleaner(localProvider.get());
  }

  public static DataModule_LogoutCleanerFactory create(Provider<LocalData> localProvider) {
    return new DataModule_LogoutCleanerFactory(localProvider);
  }

  public static LogoutCleaner logoutCleaner(LocalData local) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.logoutCleaner(local));
  }
}
