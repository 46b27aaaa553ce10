package com.miroren.feature.editlog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Смахнули карточку секундомера в покое — убираем её, чтобы render() не показал её снова.
class StopwatchDismissReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        TakeStopwatch.get(context).hideCard()
    }
}
