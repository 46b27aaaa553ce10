/*
 * Draws the row at index i of a day column by branching on the BoardItem kind. Scenes are checked
 * against the search filter: when it is active, matching scenes are marked as hits and the rest
 * are dimmed. Clicking a scene cycles the column's layer through DayColumnCycle. Generated entries
 * and pauses are dimmed whenever any filter is active. A pause is drawn as a bordered, centred
 * text label.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppSearch

// Item content of a day column: scene, generated or pause entry.
internal class DayColumnItemContent(
    private val items: List<BoardItem>,
    private val filter: KppSearch.Filter,
    private val current: BoardLayer,
    private val available: List<BoardLayer>,
    private val setLayer: (BoardLayer) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        when (val b = items[i]) {
            is BoardItem.Scene -> {
                // With an inactive filter both hit and dim stay false, so the card draws normally.
                val hit = filter.isActive && KppSearch.matches(b.s, filter)
                val dim = filter.isActive && !hit
                // Keyed on all three inputs, so the same handler survives recompositions, and a
                // changed current yields a cycle starting from the new layer.
                val cycleCard = remember(available, setLayer, current) {
                    DayColumnCycle(available, setLayer, current)
                }
                SceneCard(b.s, current, dim, hit, onClick = cycleCard)
            }
            is BoardItem.Generated -> GeneratedCard(b.s, dim = filter.isActive)
            is BoardItem.Pause -> {
                val d = b.b
                // The time suffix needs a start time: "Lunch", 12:00, 12:30 gives "Lunch ·
                // 12:00–12:30"; with no end it gives "Lunch · 12:00"; with no start it gives just
                // "Lunch", even if an end is set.
                val label = d.title + (
                    d.startTime?.let { start ->
                        val end = d.endTime?.let { "–$it" } ?: ""
                        " · $start$end"
                    } ?: "")
                // Pauses are not matched against the filter, so any active filter fades them to
                // 0.35 alpha.
                Text(
                    label,
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(if (filter.isActive) 0.35f else 1f)
                        .border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 6.dp, vertical = 4.dp),
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
