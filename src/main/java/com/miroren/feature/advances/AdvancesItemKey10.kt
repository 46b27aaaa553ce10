/*
 * Returns key applied to the item at index p1.
 */
package com.miroren.feature.advances

class AdvancesItemKey10(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
