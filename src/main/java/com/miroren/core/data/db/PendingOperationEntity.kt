/*
 * Describes one pending_operations row keyed by a String id. Optional fields default to null, zero
 * retries and no permanent failure.
 */
package com.miroren.core.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pending_operations")
data class PendingOperationEntity(
    @PrimaryKey val id: String,
    val userId: Int,
    val entity: String,
    val action: String,
    val payload: String,
    val receiptPath: String? = null,
    val createdAt: Long,
    val retryCount: Int = 0,
    val permanentFailure: Boolean = false,
    val lastError: String? = null,
    val scope: String? = null,
)
