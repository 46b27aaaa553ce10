/*
 * Looks up items[index] and returns contentType's result for it, throwing on bad indices.
 */
package com.miroren.feature.kpp

internal class ShiftBodyContentType7(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
