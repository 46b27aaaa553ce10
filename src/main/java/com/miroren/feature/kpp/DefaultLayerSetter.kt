package com.miroren.feature.kpp

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Sets the default layer; day-level overrides drop so the new default
// shows everywhere again.

internal class DefaultLayerSetter(
    private val dayLayers: SnapshotStateMap<Int, BoardLayer>,
    private val defaultLayer: MutableState<BoardLayer>,
) : (BoardLayer) -> Unit {
    /**
     * Sets the default first, then clears overrides, so no day keeps a layer chosen before this
     * call.
     */
    override fun invoke(it: BoardLayer) {
        defaultLayer.value = it
        dayLayers.clear()
    }
}
