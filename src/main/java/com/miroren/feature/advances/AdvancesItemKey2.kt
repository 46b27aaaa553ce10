package com.miroren.feature.advances

/** Maps a list index to the key of the item at that position. */
class AdvancesItemKey2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when p1 is outside the indices of items.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
