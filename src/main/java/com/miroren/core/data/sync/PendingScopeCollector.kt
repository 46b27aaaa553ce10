/*
 * Filters stored pending-operation rows by scope and converts the kept rows into PendingOperation
 * values before passing them on.
 */
package com.miroren.core.data.sync

import com.miroren.core.data.db.PendingOperationEntity
import kotlinx.coroutines.flow.FlowCollector

/** 只保留当前 scope 或未标 scope 的待办 */
internal class PendingScopeCollector(val downstream: FlowCollector<List<PendingOperation>>, val scope: String) : FlowCollector<List<PendingOperationEntity>> {
    override suspend fun emit(value: List<PendingOperationEntity>) {
        // The filter runs before the mapping, so only kept rows are converted.
        downstream.emit(value.filter { it.scope == scope || it.scope == null }.map { PendingOperation.from(it) })
    }
}
