/*
 * Turns a project flow into an id flow; each collect subscribes to source through a
 * ProjectIdCollector wrapper.
 */
package com.miroren.feature.timesheets

import com.miroren.core.model.Project

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ProjectIdFlow(private val source: Flow<Project?>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(ProjectIdCollector(collector))
    }
}
