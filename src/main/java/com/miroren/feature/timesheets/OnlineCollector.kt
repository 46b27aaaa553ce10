package com.miroren.feature.timesheets

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

private class OnlineCollector(
    private val was: Ref.BooleanRef,
    private val model: TimesheetsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Reloads only on a false-to-true change, so repeated true values do nothing.
        if (value && !was.element) model.load()
        was.element = value
    }
}
