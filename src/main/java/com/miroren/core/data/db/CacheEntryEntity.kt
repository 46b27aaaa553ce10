/*
 * One cache_entries row: a json string stored under a unique key, plus a savedAt value.
 */
package com.miroren.core.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache_entries")
data class CacheEntryEntity(
    @PrimaryKey
    val key: String,
    val json: String,
    val savedAt: Long,
)
