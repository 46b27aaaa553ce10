/*
 * Adapts a flow of stored pending-operation rows into a flow of scope-filtered PendingOperation
 * lists, using PendingScopeCollector for each emission.
 */
package com.miroren.core.data.sync

import com.miroren.core.data.db.PendingOperationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PendingScopeFlow(val upstream: Flow<List<PendingOperationEntity>>, val scope: String) : Flow<List<PendingOperation>> {
    override suspend fun collect(collector: FlowCollector<List<PendingOperation>>) { upstream.collect(PendingScopeCollector(collector, scope)) }
}
