/*
 * Forwards each emitted project's id downstream, and passes null through when the project is null.
 */
package com.miroren.feature.timesheets

import com.miroren.core.model.Project

import kotlinx.coroutines.flow.FlowCollector

internal class ProjectIdCollector(private val collector: FlowCollector<Int?>) : FlowCollector<Project?> {
    override suspend fun emit(value: Project?) { collector.emit(value?.id) }
}
