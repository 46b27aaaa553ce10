/*
 * On each signal, reads the current project id from view-model state, does nothing without one,
 * and otherwise launches shift-card loading without waiting.
 */
package com.miroren.feature.dashboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ProjectIdCollector(
    private val vm: DashboardViewModel,
    private val scope: CoroutineScope,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val pid = vm._state.value.projectId ?: return
        scope.launch { vm.loadShiftCardsForProject(pid) }
    }
}
