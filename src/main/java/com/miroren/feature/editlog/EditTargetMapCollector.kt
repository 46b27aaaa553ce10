package com.miroren.feature.editlog

import kotlinx.coroutines.flow.FlowCollector

/** Maps an [EditLogState] to its [EditTarget] projection and forwards it to the
 *  downstream collector. */
internal class EditTargetMapCollector(
    private val collector: FlowCollector<EditTarget?>,
) : FlowCollector<EditLogState> {
    override suspend fun emit(value: EditLogState) {
        // Every state emission is forwarded, even when editing is unchanged; nothing deduplicates
        // here.
        collector.emit(value.editing)
    }
}
