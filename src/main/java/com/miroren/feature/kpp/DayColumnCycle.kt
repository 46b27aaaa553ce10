/*
 * Click handler that moves to the layer after current in available, wrapping around.
 */
package com.miroren.feature.kpp

internal class DayColumnCycle(
    private val available: List<BoardLayer>,
    private val setLayer: (BoardLayer) -> Unit,
    private val current: BoardLayer,
) : () -> Unit {
    override fun invoke() {
        // A current not in the list gives indexOf -1, so index 0 is chosen.
        if (available.size > 1) setLayer(available[(available.indexOf(current) + 1) % available.size])
    }
}
