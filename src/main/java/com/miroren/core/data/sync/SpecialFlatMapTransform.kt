/*
 * Switches a collector onto the session user's scope-filtered pending operations, or onto one
 * empty list when there is no session or no scope.
 */
package com.miroren.core.data.sync

import com.miroren.core.auth.Session
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class SpecialFlatMapTransform(val repository: SyncRepository) {
    suspend fun FlowCollector<List<PendingOperation>>.transform(session: Session?): Unit {
        // The scope is read once per call, so the resulting flow keeps that scope until the
        // transform runs again.
        val scope = repository.currentScope()
        val flow: Flow<List<PendingOperation>> = session?.let { s -> scope?.let { PendingScopeFlow(repository.dao.observe(s.user.id), it) } } ?: flowOf(emptyList())
        emitAll(flow)
    }
}
