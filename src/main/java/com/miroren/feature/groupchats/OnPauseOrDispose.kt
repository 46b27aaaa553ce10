/*
 * Supplies the result a resume-pause lifecycle effect returns. That result runs when the lifecycle
 * pauses or the effect leaves composition.
 */
package com.miroren.feature.groupchats

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class OnPauseOrDispose(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing is released on pause or dispose.
    }
}
