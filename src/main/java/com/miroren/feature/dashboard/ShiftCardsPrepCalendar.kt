package com.miroren.feature.dashboard

import androidx.compose.foundation.ScrollState

/** Scroll so that today's cell sits at the start of the visible window. */
private suspend fun scrollToToday(todayIndex: Int, scroll: ScrollState, cellPx: Int) {
    // A zero or negative index leaves the scroll where it is; index 5 with 48px cells scrolls to
    // 240.
    if (todayIndex <= 0) return
    val target = todayIndex * cellPx
    scroll.scrollTo(target)
}
