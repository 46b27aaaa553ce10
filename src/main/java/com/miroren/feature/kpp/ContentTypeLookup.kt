/*
 * Turns an index into the content type of the item at that position.
 */
package com.miroren.feature.kpp

class ContentTypeLookup(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.contentType(this.items[index])
    }
}
