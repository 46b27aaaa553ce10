/*
 * Calls model.load on every emitted Int and ignores the value itself.
 */
package com.miroren.feature.timesheets

import kotlinx.coroutines.flow.FlowCollector

private class ReloadOnIntCollector(private val model: TimesheetsViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) { model.load() }
}
