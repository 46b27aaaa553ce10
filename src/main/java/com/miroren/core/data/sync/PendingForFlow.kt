/*
 * Wraps an upstream pending-operation flow so that every collector receives lists filtered by
 * entity set.
 */
package com.miroren.core.data.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PendingForFlow(val upstream: Flow<List<PendingOperation>>, val set: Set<OpEntity>) : Flow<List<PendingOperation>> {
    /**
     * Each collect starts a new upstream collection through a fresh filtering collector.
     */
    override suspend fun collect(collector: FlowCollector<List<PendingOperation>>) { upstream.collect(PendingForCollector(collector, set)) }
}
