package com.miroren.feature.editlog

import com.miroren.core.model.Project
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProjectCollector(
    private val viewModel: EditLogViewModel,
) : FlowCollector<Project?> {
    override suspend fun emit(value: Project?) {
        // Rebind the selected project id on every emission and reload.
        val newPid = value?.id
        // The id is stored before load() runs; a null project stores a null id.
        viewModel._state.update { it.copy(projectId = newPid) }
        viewModel.load()
    }
}
