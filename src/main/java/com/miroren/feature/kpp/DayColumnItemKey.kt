/*
 * Turns a per-item key function into the index-based form that lazy lists take.
 */
package com.miroren.feature.kpp

internal class DayColumnItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
