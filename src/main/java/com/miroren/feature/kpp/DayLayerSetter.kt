package com.miroren.feature.kpp

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.miroren.core.model.KppShift

// Sets the layer shown for this day only.
internal class DayLayerSetter(
    private val dayLayers: SnapshotStateMap<Int, BoardLayer>,
    private val day: KppShift,
) : (BoardLayer) -> Unit {
    /**
     * Replaces any earlier override for this id; other days keep theirs.
     */
    override fun invoke(it: BoardLayer) {
        dayLayers[day.id] = it
    }
}
