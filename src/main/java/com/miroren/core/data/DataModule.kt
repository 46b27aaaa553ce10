/*
 * Provides the Room database as a singleton and derives the DAOs from it, plus WorkManager from
 * the application context. The DAO bindings are unscoped, so each injection asks the one database
 * again. LocalData is also added to the set of LogoutCleaner bindings.
 */
package com.miroren.core.data

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import com.miroren.core.auth.LogoutCleaner
import com.miroren.core.data.db.AppDatabase
import com.miroren.core.data.db.CacheDao
import com.miroren.core.data.db.PendingOperationDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    @Provides @Singleton
    fun database(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "cfc.db").build()

    @Provides
    fun cacheDao(db: AppDatabase): CacheDao = db.cache()

    @Provides
    fun pendingDao(db: AppDatabase): PendingOperationDao = db.pendingOperations()

    /**
     * Unscoped, so each injection calls WorkManager.getInstance, which returns the process-wide
     * instance.
     */
    @Provides
    fun workManager(@ApplicationContext context: Context): WorkManager = WorkManager.getInstance(context)

    /** При ручном выходе стирает локальную базу и файлы аккаунта. */
    @Provides @IntoSet
    fun logoutCleaner(local: LocalData): LogoutCleaner = local
}
