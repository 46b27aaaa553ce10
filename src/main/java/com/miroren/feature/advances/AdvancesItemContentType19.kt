/*
 * Applies contentType to the item at index p1 and returns the result.
 */
package com.miroren.feature.advances

class AdvancesItemContentType19(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
