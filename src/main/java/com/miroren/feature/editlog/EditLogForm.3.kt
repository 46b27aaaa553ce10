package com.miroren.feature.editlog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.EditLogDayScene

private fun onSceneClick(
    scene: EditLogDayScene,
    keys: List<String>,
    scenes: List<EditLogDayScene>,
    state: MutableState<EditLogDraft>,
) {
    toggle(keys, scenes, state, scene)
}

private fun elapsedOf(state: MutableLongState): Long = state.longValue

private fun onPlayPause(feedback: HapticFeedback, stopwatch: TakeStopwatch, state: State<SwState>) {
    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // The haptic fires first, then the stopwatch flips: a paused one resumes and a running one
    // pauses.
    if (swState(state).paused) stopwatch.resume() else stopwatch.pause()
}

/** Ряд кнопок оценки: +, ± и −. */
@Composable
private fun MarkOptions(
    feedback: HapticFeedback,
    state: MutableState<EditLogDraft>,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Each option pairs its symbol, colour and label with a plain word. Test tags use that
        // word instead of the symbol.
        val opts = listOf(
            Triple("+", Green, "Хорошо") to "plus",
            Triple("±", Orange, "Так себе") to "pm",
            Triple("-", Red, "Плохо") to "minus",
        )
        opts.forEach { (m, tag) ->
            val (code, color, label) = m
            // The draft holds a single mark, so at most one option is selected at a time.
            val selected = draftOf(state).mark == code
            // The click lambda is keyed on `selected` and `code`. Without these keys it would keep
            // a stale `selected` after the mark changes.
            val onClick = remember(feedback, state, selected, code) {
                { onMarkClick(feedback, selected, code, state) }
            }
            // The stored code stays an ASCII hyphen so it matches the draft's mark. Only the
            // displayed glyph becomes a minus sign.
            val shown = if (code == "-") "−" else code
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(58.dp)
                    .background(
                        if (selected) color else color.copy(alpha = 0.12f),
                        RoundedCornerShape(12.dp),
                    )
                    .clickable(onClick = onClick)
                    .semantics { this.selected = selected }
                    .testTag("editlog-mark-$tag"),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = shown,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (selected) Color.White else color,
                )
                Text(
                    text = label,
                    fontSize = 11.sp,
                    color = if (selected) Color.White else color,
                )
            }
        }
    }
}
