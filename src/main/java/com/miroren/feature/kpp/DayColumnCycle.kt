package com.miroren.feature.kpp

/**
 * Binds the cycle's arguments into one action, so the card can hold a remembered onCycle: each
 * call moves the day to the next available layer, wrapping around.
 */
internal fun DayColumnCycle(
    available: List<BoardLayer>,
    setLayer: (BoardLayer) -> Unit,
    current: BoardLayer,
): () -> Unit = {
    if (available.size > 1) setLayer(available[(available.indexOf(current) + 1) % available.size])
}
