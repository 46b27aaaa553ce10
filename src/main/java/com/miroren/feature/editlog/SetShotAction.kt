/*
 * Wraps a draft state as a one-argument callback that passes each shot string, with the draft, to
 * setShot.
 */
package com.miroren.feature.editlog

import androidx.compose.runtime.MutableState
import com.miroren.core.model.EditLogDraft

private class SetShotAction(private val d: MutableState<EditLogDraft>) : (String) -> Unit {
    override fun invoke(shot: String) = setShot(d, shot)
}
