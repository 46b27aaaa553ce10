/*
 * Turns a per-item content-type function into an index-based lookup for lazy lists.
 */
package com.miroren.feature.kpp

internal class KppBoardItemType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
