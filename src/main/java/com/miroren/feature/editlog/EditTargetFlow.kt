package com.miroren.feature.editlog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow projection of the view model state mapped to its [EditTarget] half. */
internal class EditTargetFlow(
    private val flow: Flow<EditLogState>,
) : Flow<EditTarget?> {
    override suspend fun collect(
        collector: FlowCollector<EditTarget?>,
    ) {
        // Each call to collect starts a new upstream collection; nothing is cached or shared here.
        flow.collect(EditTargetMapCollector(collector))
    }
}
