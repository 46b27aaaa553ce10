/*
 * Persists and reads queued operations in the pending_operations table through one RoomDatabase.
 * Writes go through two statement adapters built once in init: an insert-or-replace for upsert and
 * an id-matched update for update, each binding the eleven entity fields by position in column
 * order. Reads prepare a SELECT, look up column indexes by name, and rebuild one
 * PendingOperationEntity per row, turning NULL columns into null fields and the integer flag into
 * a Boolean. Writes run inside a transaction, all and get run read-only, and observe re-runs its
 * query each time the table is invalidated.
 */
package com.miroren.core.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "REDUNDANT_PROJECTION", "ReplaceJavaStaticMethodWithKotlinAnalog")
public class PendingOperationDao_Impl(
  __db: RoomDatabase,
) : PendingOperationDao {
  /**
   * Every method here borrows its connection from this database, through performSuspending or
   * createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Because the SQL uses INSERT OR REPLACE, inserting an entity whose id already exists replaces
   * the whole stored row instead of failing. Every column then takes the new value, including a
   * null receiptPath or a reset retryCount.
   */
  private val __insertAdapterOfPendingOperationEntity:
      EntityInsertAdapter<PendingOperationEntity>

  /**
   * Matches on id with UPDATE OR ABORT. If no row has that id, nothing is written and no error is
   * raised, unlike upsert, which would create the row.
   */
  private val __updateAdapterOfPendingOperationEntity:
      EntityDeleteOrUpdateAdapter<PendingOperationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingOperationEntity = object :
        EntityInsertAdapter<PendingOperationEntity>() {
      // The eleven placeholders are filled by bind in this column order, so adding or reordering a
      // column means changing the SQL and each bind index together.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pending_operations` (`id`,`userId`,`entity`,`action`,`payload`,`receiptPath`,`createdAt`,`retryCount`,`permanentFailure`,`lastError`,`scope`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingOperationEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.userId.toLong())
        statement.bindText(3, entity.entity)
        statement.bindText(4, entity.action)
        statement.bindText(5, entity.payload)
        // Nullable fields bind SQL NULL explicitly because bindText takes a non-null String. The
        // same pattern repeats for lastError and scope.
        val _tmpreceiptPath: String? = entity.receiptPath
        if (_tmpreceiptPath == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpreceiptPath)
        }
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.retryCount.toLong())
        // The flag is stored as the integer 1 or 0, and the readers below treat any nonzero value
        // as true.
        val _tmp: Int = if (entity.permanentFailure) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmplastError: String? = entity.lastError
        if (_tmplastError == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmplastError)
        }
        val _tmpscope: String? = entity.scope
        if (_tmpscope == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpscope)
        }
      }
    }
    this.__updateAdapterOfPendingOperationEntity = object :
        EntityDeleteOrUpdateAdapter<PendingOperationEntity>() {
      // Placeholder twelve is the WHERE id. Since column id is also set from entity.id, the key of
      // the row never changes through this statement.
      protected override fun createQuery(): String = "UPDATE OR ABORT `pending_operations` SET `id` = ?,`userId` = ?,`entity` = ?,`action` = ?,`payload` = ?,`receiptPath` = ?,`createdAt` = ?,`retryCount` = ?,`permanentFailure` = ?,`lastError` = ?,`scope` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PendingOperationEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.userId.toLong())
        statement.bindText(3, entity.entity)
        statement.bindText(4, entity.action)
        statement.bindText(5, entity.payload)
        val _tmpreceiptPath: String? = entity.receiptPath
        if (_tmpreceiptPath == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpreceiptPath)
        }
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.retryCount.toLong())
        val _tmp: Int = if (entity.permanentFailure) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmplastError: String? = entity.lastError
        if (_tmplastError == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmplastError)
        }
        val _tmpscope: String? = entity.scope
        if (_tmpscope == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpscope)
        }
        statement.bindText(12, entity.id)
      }
    }
  }

  /**
   * Runs as a writable transaction. If id "a" is already stored, a second upsert for "a" leaves
   * one row holding the second entity's values.
   */
  public override suspend fun upsert(op: PendingOperationEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPendingOperationEntity.insert(_connection, op)
  }

  /**
   * The row count from handle is discarded, so updating an id that delete has already removed
   * silently does nothing. A caller that needs the row to exist can check with get first or use
   * upsert instead.
   */
  public override suspend fun update(op: PendingOperationEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfPendingOperationEntity.handle(_connection, op)
  }

  /**
   * Unlike all, this returns a Flow that runs the query when collected and again whenever
   * pending_operations is invalidated, such as after upsert, update or delete. With rows created
   * at 100 and 300, upserting one at 200 leads to a new emission ordered 100, 200, 300. Rows with
   * equal createdAt have no guaranteed relative order.
   */
  public override fun observe(userId: Int): Flow<List<PendingOperationEntity>> {
    val _sql: String = "SELECT * FROM pending_operations WHERE userId = ? ORDER BY createdAt"
    return createFlow(__db, false, arrayOf("pending_operations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        // Indexes are resolved once per query rather than per row. getColumnIndexOrThrow fails the
        // query if the result lacks any named column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfReceiptPath: Int = getColumnIndexOrThrow(_stmt, "receiptPath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfPermanentFailure: Int = getColumnIndexOrThrow(_stmt, "permanentFailure")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _result: MutableList<PendingOperationEntity> = mutableListOf()
        // step advances one row per call and returns false after the last. A userId with no rows
        // therefore yields an empty list, never null.
        while (_stmt.step()) {
          val _item: PendingOperationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: Int
          // The value is stored as a 64-bit integer and narrowed with toInt, mirroring how bind
          // widened the Int on write.
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(_columnIndexOfEntity)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpReceiptPath: String?
          if (_stmt.isNull(_columnIndexOfReceiptPath)) {
            _tmpReceiptPath = null
          } else {
            _tmpReceiptPath = _stmt.getText(_columnIndexOfReceiptPath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpPermanentFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPermanentFailure).toInt()
          // Any nonzero value reads as true, so the 1 written by bind becomes true and 0 becomes
          // false.
          _tmpPermanentFailure = _tmp != 0
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpScope: String?
          if (_stmt.isNull(_columnIndexOfScope)) {
            _tmpScope = null
          } else {
            _tmpScope = _stmt.getText(_columnIndexOfScope)
          }
          _item =
              PendingOperationEntity(_tmpId,_tmpUserId,_tmpEntity,_tmpAction,_tmpPayload,_tmpReceiptPath,_tmpCreatedAt,_tmpRetryCount,_tmpPermanentFailure,_tmpLastError,_tmpScope)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or row read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Takes a one-shot snapshot with the same SQL and mapping as observe, on a read-only connection
   * outside a transaction. Changes made after it returns are not reflected in the list.
   */
  public override suspend fun all(userId: Int): List<PendingOperationEntity> {
    val _sql: String = "SELECT * FROM pending_operations WHERE userId = ? ORDER BY createdAt"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfReceiptPath: Int = getColumnIndexOrThrow(_stmt, "receiptPath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfPermanentFailure: Int = getColumnIndexOrThrow(_stmt, "permanentFailure")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _result: MutableList<PendingOperationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingOperationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(_columnIndexOfEntity)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpReceiptPath: String?
          if (_stmt.isNull(_columnIndexOfReceiptPath)) {
            _tmpReceiptPath = null
          } else {
            _tmpReceiptPath = _stmt.getText(_columnIndexOfReceiptPath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpPermanentFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPermanentFailure).toInt()
          _tmpPermanentFailure = _tmp != 0
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpScope: String?
          if (_stmt.isNull(_columnIndexOfScope)) {
            _tmpScope = null
          } else {
            _tmpScope = _stmt.getText(_columnIndexOfScope)
          }
          _item =
              PendingOperationEntity(_tmpId,_tmpUserId,_tmpEntity,_tmpAction,_tmpPayload,_tmpReceiptPath,_tmpCreatedAt,_tmpRetryCount,_tmpPermanentFailure,_tmpLastError,_tmpScope)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up by primary key, so at most one row matches. Returns null when no row has that id, for
   * example after delete.
   */
  public override suspend fun get(id: String): PendingOperationEntity? {
    val _sql: String = "SELECT * FROM pending_operations WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfReceiptPath: Int = getColumnIndexOrThrow(_stmt, "receiptPath")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfPermanentFailure: Int = getColumnIndexOrThrow(_stmt, "permanentFailure")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        val _result: PendingOperationEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(_columnIndexOfEntity)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpReceiptPath: String?
          if (_stmt.isNull(_columnIndexOfReceiptPath)) {
            _tmpReceiptPath = null
          } else {
            _tmpReceiptPath = _stmt.getText(_columnIndexOfReceiptPath)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpPermanentFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPermanentFailure).toInt()
          _tmpPermanentFailure = _tmp != 0
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpScope: String?
          if (_stmt.isNull(_columnIndexOfScope)) {
            _tmpScope = null
          } else {
            _tmpScope = _stmt.getText(_columnIndexOfScope)
          }
          _result =
              PendingOperationEntity(_tmpId,_tmpUserId,_tmpEntity,_tmpAction,_tmpPayload,_tmpReceiptPath,_tmpCreatedAt,_tmpRetryCount,_tmpPermanentFailure,_tmpLastError,_tmpScope)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs in a writable transaction. Deleting an id that is absent executes without error and
   * changes nothing.
   */
  public override suspend fun delete(id: String): Unit {
    val _sql: String = "DELETE FROM pending_operations WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // step executes the DELETE, and its return value is not needed because DELETE yields no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every column maps to a String, Int, Long or Boolean that the bind and read code handles
   * directly, so the list of required type converters is empty.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
