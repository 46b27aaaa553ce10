package com.miroren.feature.timesheets

import kotlinx.coroutines.flow.FlowCollector

// Consumes a pending segment request from navigation and selects the clamped segment.
private class SegmentCollector(private val model: TimesheetsViewModel) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (value != null) {
            // Clears the request first so it is applied once; the null this emits is skipped
            // above.
            model.nav.overtimeSegment.value = null
            // Out-of-range indexes clamp, so 5 selects entry 2 and -1 selects entry 0.
            model.selectSegment(OvertimeSegment.entries[value.coerceIn(0, 2)])
        }
    }
}
