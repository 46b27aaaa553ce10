/*
 * Turns an index into the contentType result for the item there; an index outside items throws.
 */
package com.miroren.feature.expenses

class ItemContentTypeFunction2(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
