/*
 * Declares the Room database at schema version 2, holding pending operations and cache entries,
 * with one DAO for each table.
 */
package com.miroren.core.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [PendingOperationEntity::class, CacheEntryEntity::class],
    version = 2,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun pendingOperations(): PendingOperationDao
    abstract fun cache(): CacheDao
}
