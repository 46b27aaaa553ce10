/*
 * Looks up the item at index p1 and returns its key.
 */
package com.miroren.feature.advances

class AdvancesItemKey14(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
