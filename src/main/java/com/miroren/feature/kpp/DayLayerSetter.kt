package com.miroren.feature.kpp

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.miroren.core.model.KppShift

// Sets the layer shown for this day only.
internal fun DayLayerSetter(
    dayLayers: SnapshotStateMap<Int, BoardLayer>,
    day: KppShift,
): (BoardLayer) -> Unit = {
    // Replaces any earlier override for this id; other days keep theirs.
    dayLayers[day.id] = it
}
