/*
 * Room access to the pending_operations queue, keyed by id and filtered by userId. upsert replaces
 * any row with the same id, while update only changes a row that already exists. all and observe
 * share one query ordered by createdAt; observe re-emits as a Flow when the table changes. Rows
 * with equal createdAt have no defined relative order.
 */
package com.miroren.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingOperationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(op: PendingOperationEntity)

    @Query("SELECT * FROM pending_operations WHERE id = :id")
    suspend fun get(id: String): PendingOperationEntity?

    @Update
    suspend fun update(op: PendingOperationEntity)

    @Query("DELETE FROM pending_operations WHERE id = :id")
    suspend fun delete(id: String)

    /** All operations for a user, oldest first. */
    @Query("SELECT * FROM pending_operations WHERE userId = :userId ORDER BY createdAt ASC")
    suspend fun all(userId: Int): List<PendingOperationEntity>

    /** Reactive list of a user's operations. */
    @Query("SELECT * FROM pending_operations WHERE userId = :userId ORDER BY createdAt ASC")
    fun observe(userId: Int): Flow<List<PendingOperationEntity>>
}
