/*
 * Calls model.load on each emitted pair; neither the Int? nor the Long is read.
 */
package com.miroren.feature.timesheets

import kotlinx.coroutines.flow.FlowCollector

private class ReloadOnPairCollector(private val model: TimesheetsViewModel) : FlowCollector<Pair<Int?, Long>> {
    override suspend fun emit(value: Pair<Int?, Long>) { model.load() }
}
