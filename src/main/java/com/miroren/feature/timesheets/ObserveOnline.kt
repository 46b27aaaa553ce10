package com.miroren.feature.timesheets

import com.miroren.core.data.NetworkMonitor

// Reloads when the app goes from offline to online.
private suspend fun observeOnline(monitor: NetworkMonitor, model: TimesheetsViewModel) {
    // Seeded with the current state, so starting while online does not reload.
    monitor.isOnline.collect(OnlineCollector(monitor.isOnline.value, model))
}
