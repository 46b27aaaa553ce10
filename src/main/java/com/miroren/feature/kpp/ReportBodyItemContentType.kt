/*
 * Adapts a per-item content-type function into an index-based lookup over the list.
 */
package com.miroren.feature.kpp

internal class ReportBodyItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
