/*
 * Provides the CacheDao by resolving the AppDatabase provider and handing the database to
 * DataModule's cacheDao method.
 */
package com.miroren.core.data;

import com.miroren.core.data.db.AppDatabase;
import com.miroren.core.data.db.CacheDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataModule_CacheDaoFactory implements Factory<CacheDao> {
  private final Provider<AppDatabase> dbProvider;

  private DataModule_CacheDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CacheDao get() {
    return cacheDao(dbProvider.get());
  }

  public static DataModule_CacheDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DataModule_CacheDaoFactory(dbProvider);
  }

  public static CacheDao cacheDao(AppDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null DAO fails here instead of reaching a consumer.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.cacheDao(db));
  }
}
