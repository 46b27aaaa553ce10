/*
 * Turns a per-item key function into an index-based key lookup.
 */
package com.miroren.feature.kpp

private class ReportBodyItemKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
