/*
 * Implements AppDatabase for Room. It creates both tables on a new database, checks that existing
 * tables still match the expected column layout, and hands out one lazily built instance of each
 * DAO. Room drives the delegate from createOpenDelegate through table creation, open, migration
 * and validation. createInvalidationTracker names the tables whose writes refresh observable
 * queries such as PendingOperationDao.observe. The table names, column types and nullability here
 * must agree with the CREATE TABLE SQL, the entities and the DAO queries, or the schema check
 * reports a mismatch.
 */
package com.miroren.core.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * The DAO is built on the first pendingOperations() call and then reused. Kotlin's default lazy
   * is synchronized, so concurrent first calls still get one shared DAO bound to this database.
   */
  private val _pendingOperationDao: Lazy<PendingOperationDao> = lazy {
    PendingOperationDao_Impl(this)
  }

  /**
   * The same lazy, single-instance rule applies to the cache DAO.
   */
  private val _cacheDao: Lazy<CacheDao> = lazy {
    CacheDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 2 must match @Database(version = 2). The first hash string is the same one
    // createAllTables writes into room_master_table, and Room compares the stored value with it.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "2c6db257035d57ab94cabf9e5cff4ada", "d8dfec399a4c27c4cfed408b4974708b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // receiptPath, lastError and scope are the only nullable columns. id is the sole primary
        // key, so upserting an existing id replaces that row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_operations` (`id` TEXT NOT NULL, `userId` INTEGER NOT NULL, `entity` TEXT NOT NULL, `action` TEXT NOT NULL, `payload` TEXT NOT NULL, `receiptPath` TEXT, `createdAt` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `permanentFailure` INTEGER NOT NULL, `lastError` TEXT, `scope` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cache_entries` (`key` TEXT NOT NULL, `json` TEXT NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Holds the identity hash in a single row with a fixed id. INSERT OR REPLACE overwrites
        // that row instead of adding a second one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c6db257035d57ab94cabf9e5cff4ada')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Removes only the two entity tables and leaves room_master_table in place.
        connection.execSQL("DROP TABLE IF EXISTS `pending_operations`")
        connection.execSQL("DROP TABLE IF EXISTS `cache_entries`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection. Without it, Flow queries over these tables
        // would not re-run after writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table and reads the actual layout with
      // TableInfo.read. It returns a failing result for the first table that differs, so a
      // pending_operations mismatch stops before cache_entries is checked.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsPendingOperations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, notNull and primary-key position. id has
        // position 1 as the only key column, and 0 marks a column outside the key.
        _columnsPendingOperations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("entity", TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("action", TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("receiptPath", TableInfo.Column("receiptPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("retryCount", TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("permanentFailure", TableInfo.Column("permanentFailure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingOperations.put("scope", TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingOperations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingOperations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingOperations: TableInfo = TableInfo("pending_operations", _columnsPendingOperations, _foreignKeysPendingOperations, _indicesPendingOperations)
        val _existingPendingOperations: TableInfo = TableInfo.read(connection, "pending_operations")
        if (!_infoPendingOperations.equals(_existingPendingOperations)) {
          // The message lists the expected layout first and the found layout after it, so a reader
          // can see which column differs.
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_operations(com.miroren.core.data.db.PendingOperationEntity).
              | Expected:
              |""".trimMargin() + _infoPendingOperations + """
              |
              | Found:
              |""".trimMargin() + _existingPendingOperations)
        }
        // cache_entries is checked the same way: key is a TEXT primary key, and json and savedAt
        // are required.
        val _columnsCacheEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCacheEntries.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheEntries.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCacheEntries.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCacheEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCacheEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCacheEntries: TableInfo = TableInfo("cache_entries", _columnsCacheEntries, _foreignKeysCacheEntries, _indicesCacheEntries)
        val _existingCacheEntries: TableInfo = TableInfo.read(connection, "cache_entries")
        if (!_infoCacheEntries.equals(_existingCacheEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cache_entries(com.miroren.core.data.db.CacheEntryEntity).
              | Expected:
              |""".trimMargin() + _infoCacheEntries + """
              |
              | Found:
              |""".trimMargin() + _existingCacheEntries)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no FTS shadow tables or views, so both maps stay empty and only the two named
    // tables are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "pending_operations", "cache_entries")
  }

  public override fun clearAllTables() {
    // Deletes the rows of both tables but keeps their schema. The false flag tells Room there are
    // no foreign keys to handle while clearing.
    super.performClear(false, "pending_operations", "cache_entries")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each DAO reports the type converter classes it needs, and CacheDao_Impl reports none.
    _typeConvertersMap.put(PendingOperationDao::class, PendingOperationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CacheDao::class, CacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations are declared for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Both accessors return the instance held in their lazy field, so every caller shares one DAO.
   */
  public override fun pendingOperations(): PendingOperationDao = _pendingOperationDao.value

  public override fun cache(): CacheDao = _cacheDao.value
}
