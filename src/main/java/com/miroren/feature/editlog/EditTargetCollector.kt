package com.miroren.feature.editlog

import kotlinx.coroutines.flow.FlowCollector

/** Persists the editing target through the view model whenever the flow emits. */
internal class EditTargetCollector(
    private val viewModel: EditLogViewModel,
) : FlowCollector<EditTarget?> {
    /**
     * Null is forwarded as well, so clearing the edit target is also persisted.
     */
    override suspend fun emit(value: EditTarget?) {
        viewModel.persistForm(value)
    }
}
