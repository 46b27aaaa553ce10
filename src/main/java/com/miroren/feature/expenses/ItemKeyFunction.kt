/*
 * Maps a list index to the value that key computes for the item at that index.
 */
package com.miroren.feature.expenses

class ItemKeyFunction(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
