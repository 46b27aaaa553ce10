package com.miroren.feature.editlog

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.miroren.core.model.EditLogDraft

/**
 * No-argument callback that hands its captured focus, haptic, context, permission launcher,
 * stopwatch, ownerKey and draft to startStopwatch on every call.
 */
private class StartSwAction(
    private val focus: FocusManager,
    private val haptic: HapticFeedback,
    private val ctx: Context,
    private val notifPerm: ManagedActivityResultLauncher<String, Boolean>,
    private val stopwatch: TakeStopwatch,
    private val ownerKey: String,
    private val d: MutableState<EditLogDraft>,
) : () -> Unit {
    override fun invoke() = startStopwatch(focus, haptic, ctx, notifPerm, stopwatch, ownerKey, d)
}
