/*
 * Turns an index into the key result for the item there; an index outside items throws.
 */
package com.miroren.feature.expenses

class ItemKeyFunction2(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
