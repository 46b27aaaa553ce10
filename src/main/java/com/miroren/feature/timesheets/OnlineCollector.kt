/*
 * Reloads the model only on a false-to-true change; was keeps the previous value between
 * emissions.
 */
package com.miroren.feature.timesheets

import kotlinx.coroutines.flow.FlowCollector

internal class OnlineCollector(
    private var was: Boolean,
    private val model: TimesheetsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && !was) model.load()
        was = value
    }
}
