/*
 * Forwards each pending-operation list downstream with only the operations whose entity is in the
 * set; empty results are still emitted.
 */
package com.miroren.core.data.sync

import kotlinx.coroutines.flow.FlowCollector

internal class PendingForCollector(val downstream: FlowCollector<List<PendingOperation>>, val set: Set<OpEntity>) : FlowCollector<List<PendingOperation>> {
    override suspend fun emit(value: List<PendingOperation>) { downstream.emit(value.filter { it.entity in set }) }
}
