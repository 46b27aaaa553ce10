/*
 * Provides the PendingOperationDao by resolving the AppDatabase provider and calling DataModule's
 * pendingDao method with that database.
 */
package com.miroren.core.data;

import com.miroren.core.data.db.AppDatabase;
import com.miroren.core.data.db.PendingOperationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_PendingDaoFactory implements Factory<PendingOperationDao> {
  private final Provider<AppDatabase> dbProvider;

  private DataModule_PendingDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingOperationDao get() {
    return pendingDao(dbProvider.get());
  }

  public static DataModule_PendingDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DataModule_PendingDaoFactory(dbProvider);
  }

  /**
   * Callable without a factory when a database is already at hand; a null result from the module
   * method makes checkNotNullFromProvides throw a NullPointerException.
   */
  public static PendingOperationDao pendingDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.pendingDao(db));
  }
}
