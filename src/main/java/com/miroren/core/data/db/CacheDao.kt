/*
 * Room access to cache_entries: store an entry, replacing any entry with the same key; fetch one
 * entry by key; or delete all entries.
 */
package com.miroren.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(entry: CacheEntryEntity)

    @Query("SELECT * FROM cache_entries WHERE `key` = :key")
    suspend fun get(key: String): CacheEntryEntity?

    @Query("DELETE FROM cache_entries")
    suspend fun clear()
}
