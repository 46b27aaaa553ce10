package com.miroren.feature.editlog

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Returns once the stopwatch stops; cancelling the coroutine ends it inside delay.
 */
internal suspend fun tickNow(sw: State<SwState>, now: MutableLongState) {
    // Met à jour l'heure courante toutes les 250 ms tant que le chrono tourne.
    while (sw.value.isRunning) {
        now.longValue = System.currentTimeMillis()
        delay(250)
    }
}
