package com.miroren.feature.kpp

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Sets the default layer; day-level overrides drop so the new default
// shows everywhere again.

internal fun DefaultLayerSetter(
    dayLayers: SnapshotStateMap<Int, BoardLayer>,
    defaultLayer: MutableState<BoardLayer>,
): (BoardLayer) -> Unit = {
    // Sets the default first, then clears overrides, so no day keeps a layer chosen before this
    // call.
    defaultLayer.value = it
    dayLayers.clear()
}
