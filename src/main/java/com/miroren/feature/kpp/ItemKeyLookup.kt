/*
 * Turns an index into the key of the item at that position.
 */
package com.miroren.feature.kpp

class ItemKeyLookup(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key(this.items[index])
    }
}
