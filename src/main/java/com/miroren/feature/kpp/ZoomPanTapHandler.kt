/*
 * Double-tapping cancels any running fling and zooms around the tap point through zoomPanZoomTo.
 * It uses the same state objects as ZoomPanGestureHandler, so both handlers move the same scale
 * and offsets.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.Job

class ZoomPanTapHandler(
    val fling: MutableState<Job?>,
    val cur: MutableFloatState,
    val onScale: (Float) -> Unit,
    val ox: MutableFloatState,
    val cw: MutableFloatState,
    val w: MutableFloatState,
    val oy: MutableFloatState,
    val ch: MutableFloatState,
    val h: MutableFloatState,
) : PointerInputEventHandler {
    /**
     * The 1.05 margin counts a scale such as 1.03 as the base, so a double tap there goes to 2.
     */
    override suspend fun PointerInputScope.invoke() {
        // Double tap toggles between the base scale and 2x, centred on the tap point.
        detectTapGestures(
            onDoubleTap = { p ->
                fling.value?.cancel()
                zoomPanZoomTo(
                    onScale, cur, ox, cw, w, oy, ch, h,
                    if (cur.floatValue > 1.05f) 1f else 2f, p,
                )
            },
        )
    }
}
