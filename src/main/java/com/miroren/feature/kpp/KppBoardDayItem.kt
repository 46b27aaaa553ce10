/*
 * Draws one board day per index. Rest days get a RestColumn. Other days get a DayColumn showing
 * that day's own layer, or the shared default when it has none. Each DayColumn also receives
 * setters for the day's layer and for the default. The override map and the default state are
 * shared by every day item, so setting the default clears all per-day overrides.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

internal class KppBoardDayItem(
    private val items: List<KppShift>,
    private val filter: KppSearch.Filter,
    private val today: String,
    private val dayLayers: SnapshotStateMap<Int, BoardLayer>,
    private val defaultLayer: MutableState<BoardLayer>,
    private val onOpen: (Int) -> Unit,
    private val colW: Dp,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val day = items[i]
        // The comparison with true makes a null isRestDay count as a working day.
        if (day.isRestDay == true) {
            RestColumn(day)
        } else {
            val isToday = day.day == today
            // With dayLayers {5: X} and default Y, day 5 shows X and every other day shows Y.
            val dayLayer = dayLayers[day.id] ?: defaultLayer.value
            // Keyed by day, so a setter bound to an earlier shift's id is not reused when index i
            // holds a different shift.
            val setDayLayer = remember(day) {
                DayLayerSetter(dayLayers, day)
            }
            val setDefaultLayer = remember(defaultLayer) {
                DefaultLayerSetter(dayLayers, defaultLayer)
            }
            DayColumn(
                day, filter, isToday,
                dayLayer, setDayLayer, setDefaultLayer, onOpen,
                Modifier.width(colW).fillMaxHeight(),
            )
        }
    }
}
