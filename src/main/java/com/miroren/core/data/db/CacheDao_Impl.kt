/*
 * Implements CacheDao with Room, running each call on the shared database through
 * performSuspending. put binds an entry's three fields into an INSERT OR REPLACE statement. get
 * reads at most one row and maps its columns into a CacheEntryEntity, and clear deletes every row.
 */
package com.miroren.core.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class CacheDao_Impl(
  __db: RoomDatabase,
) : CacheDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCacheEntryEntity: EntityInsertAdapter<CacheEntryEntity>
  init {
    this.__db = __db
    // The insert adapter is built once and reused for every put. Because of OR REPLACE, putting an
    // existing key overwrites its json and savedAt.
    this.__insertAdapterOfCacheEntryEntity = object : EntityInsertAdapter<CacheEntryEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cache_entries` (`key`,`json`,`savedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CacheEntryEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.json)
        statement.bindLong(3, entity.savedAt)
      }
    }
  }

  /**
   * Writes run on a writable connection inside a transaction.
   */
  public override suspend fun put(entry: CacheEntryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCacheEntryEntity.insert(_connection, entry)
  }

  public override suspend fun get(key: String): CacheEntryEntity? {
    val _sql: String = "SELECT * FROM cache_entries WHERE `key` = ?"
    // Reads run on a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Column positions are looked up by name, so the column order of SELECT * does not matter.
        // The lookup throws if a column is missing.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfSavedAt: Int = getColumnIndexOrThrow(_stmt, "savedAt")
        val _result: CacheEntryEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpSavedAt: Long
          _tmpSavedAt = _stmt.getLong(_columnIndexOfSavedAt)
          _result = CacheEntryEntity(_tmpKey,_tmpJson,_tmpSavedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM cache_entries"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
