package com.miroren.feature.dashboard

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProjectSelectionCollector(
    private val vm: DashboardViewModel,
) : FlowCollector<Pair<Int?, String?>> {
    override suspend fun emit(value: Pair<Int?, String?>) {
        val pid = value.first
        // сбрасываем «подвисший ответ» от предыдущего запроса
        vm.loadJob?.cancel()
        // Both counters change on every emission, so a request tagged with an earlier value no
        // longer matches the current one.
        vm.shiftRequest++
        vm.planRequest++
        // При смене проекта сбрасываем состояние экрана к значениям по умолчанию.
        vm._state.update {
            DashboardState(
                projectId = pid,
                // выбранный scope сохраняется только для того же проекта
                scope = it.scope.takeIf { _ -> pid == it.projectId } ?: DashboardScope.Project,
            )
        }
        // Loading starts after the reset, so it sees the new project id.
        vm.load()
    }
}
