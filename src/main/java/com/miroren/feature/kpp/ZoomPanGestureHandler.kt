/*
 * Turns raw pointer input into zoom and pan changes on shared Compose state. Each gesture first
 * cancels any running fling. From then on, two or more pressed pointers pinch-zoom and pan through
 * zoomPanZoomTo, and a single pointer drags along one locked axis. Once a gesture has gone
 * multi-touch, it stays out of drag mode until every pointer lifts. When a one-finger drag ends, a
 * decay animation launched in scope keeps moving ox or oy, and its Job is stored in fling so the
 * next touch can stop it. Every write to ox or oy goes through clampX or clampY with the current
 * scale.
 */
package com.miroren.feature.kpp

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.animateDecay
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The only thing this handler writes outside the gesture loop is the fling Job; scale and offsets
 * live in the passed-in states, which ZoomPanTapHandler also edits.
 */
class ZoomPanGestureHandler(
    val scope: CoroutineScope,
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
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // Passing requireUnconsumed = false lets a gesture start even if a child already
            // consumed the down event.
            val down = awaitFirstDown(requireUnconsumed = false)
            // Stopping the previous fling here keeps momentum from fighting the new drag or pinch.
            fling.value?.cancel()
            var pan = Offset.Zero
            val touchSlop = viewConfiguration.touchSlop
            // 0 = axis not chosen yet, 1 = horizontal, 2 = vertical
            var dir = 0
            var multi = false
            // The tracker is seeded with the down position so the velocity covers the whole drag.
            val tracker = VelocityTracker().apply { addPosition(down.uptimeMillis, down.position) }
            do {
                val event = awaitPointerEvent()
                // The loop ends only when no pointer is still pressed.
                val canceled = event.changes.all { !it.pressed }
                if (canceled) break
                val pressed = event.changes.filter { it.pressed }
                // Example: with cur at 1.5 and a spread that reports a zoom of 1.2, the target
                // scale is 1.8, applied about the centroid along with the centroid pan.
                if (pressed.size >= 2) {
                    multi = true
                    zoomPanZoomTo(
                        onScale, cur, ox, cw, w, oy, ch, h,
                        cur.floatValue * event.calculateZoom(), event.calculateCentroid(useCurrent = true),
                        event.calculatePan(),
                    )
                    // Consuming every change keeps parents from also scrolling on a pinch.
                    event.changes.forEach { it.consume() }
                } else if (!multi) {
                    // A single-finger drag locks to the axis that first passes the touch slop.
                    val ch0 = pressed[0]
                    val delta = ch0.positionChange()
                    tracker.addPosition(ch0.uptimeMillis, ch0.position)
                    pan += delta
                    // Example: with a slop of 8 and pan (6, -7), the distance is about 9.2, and
                    // |y| is larger, so dir becomes 2. Movement before the lock only adds to pan
                    // and is never applied.
                    if (dir == 0 && pan.getDistance() > touchSlop) {
                        dir = if (abs(pan.x) > abs(pan.y)) 1 else 2
                    }
                    if (dir == 1) {
                        ox.floatValue = clampX(w.floatValue, cw.floatValue, ox.floatValue + delta.x, cur.floatValue)
                        // Changes are consumed only after the lock, and motion across the locked
                        // axis is dropped.
                        ch0.consume()
                    }
                    if (dir == 2) {
                        oy.floatValue = clampY(h.floatValue, ch.floatValue, oy.floatValue + delta.y, cur.floatValue)
                        ch0.consume()
                    }
                }
            } while (true)
            // After a one-finger drag, keep scrolling along the locked axis with a decay fling.
            if (!multi && dir != 0) {
                val v = tracker.calculateVelocity()
                // Only the velocity component on the locked axis feeds the fling.
                val startV = if (dir == 1) v.x else v.y
                fling.value = scope.launch {
                    // The animation runs from 0, and each frame applies the change since the last
                    // frame, so ox or oy keeps moving from wherever it is.
                    val anim = AnimationState(initialValue = 0f, initialVelocity = startV)
                    var last = 0f
                    anim.animateDecay(exponentialDecay()) {
                        val d = value - last
                        last = value
                        if (dir == 1) ox.floatValue = clampX(w.floatValue, cw.floatValue, ox.floatValue + d, cur.floatValue)
                        else oy.floatValue = clampY(h.floatValue, ch.floatValue, oy.floatValue + d, cur.floatValue)
                    }
                }
            }
        }
    }
}

/**
 * Zooms to [to] (kept within 0.25–3) so the content point under [focal] stays put, then adds
 * [offset] to the new position; both offsets are clamped to the view.
 */
internal fun zoomPanZoomTo(
    onScale: (Float) -> Unit,
    cur: MutableFloatState,
    ox: MutableFloatState,
    cw: MutableFloatState,
    w: MutableFloatState,
    oy: MutableFloatState,
    ch: MutableFloatState,
    h: MutableFloatState,
    to: Float,
    focal: Offset,
    offset: Offset = Offset.Zero,
) {
    val next = to.coerceIn(0.25f, 3f)
    // Example: cur 1, next 2, focal.x 100, ox 0 gives factor 2 and a new ox of 100 - 100 * 2 =
    // -100.
    val factor = next / cur.floatValue
    // The clamps get next because cur still holds the old scale here.
    ox.floatValue = clampX(w.floatValue, cw.floatValue, focal.x - (focal.x - ox.floatValue) * factor + offset.x, next)
    oy.floatValue = clampY(h.floatValue, ch.floatValue, focal.y - (focal.y - oy.floatValue) * factor + offset.y, next)
    // onScale runs before cur is updated, and factor needed the old cur, so this assignment comes
    // last.
    onScale(next)
    cur.floatValue = next
}
