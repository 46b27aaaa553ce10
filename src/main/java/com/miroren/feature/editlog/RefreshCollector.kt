/*
 * Calls the view model's load with true on each emission and ignores the emitted integer.
 */
package com.miroren.feature.editlog

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(
    private val viewModel: EditLogViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.load(true)
    }
}
