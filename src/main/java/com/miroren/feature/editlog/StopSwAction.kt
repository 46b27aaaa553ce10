package com.miroren.feature.editlog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.miroren.core.model.EditLogDraft

/**
 * No-argument callback; each call passes the same captured values unchanged to stopStopwatch.
 */
private class StopSwAction(
    private val haptic: HapticFeedback,
    private val mine: Boolean,
    private val stopwatch: TakeStopwatch,
    private val seenStops: MutableState<Int>,
    private val d: MutableState<EditLogDraft>,
) : () -> Unit {
    override fun invoke() = stopStopwatch(haptic, mine, stopwatch, seenStops, d)
}
