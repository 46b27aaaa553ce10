package com.miroren.feature.timesheets

import com.miroren.core.data.NetworkMonitor

import kotlin.jvm.internal.Ref

// Reloads when the app goes from offline to online.
private suspend fun observeOnline(monitor: NetworkMonitor, model: TimesheetsViewModel) {
    // Seeded with the current state, so starting while online does not reload.
    val was = Ref.BooleanRef().apply { element = monitor.isOnline.value }
    monitor.isOnline.collect(OnlineCollector(was, model))
}
