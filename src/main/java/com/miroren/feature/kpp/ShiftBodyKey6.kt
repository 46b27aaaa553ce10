package com.miroren.feature.kpp

/**
 * Maps a lazy list index to the key of the item at that index.
 */
private fun ShiftBodyKey6(
    key: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index ->
    key(items[index])
}
