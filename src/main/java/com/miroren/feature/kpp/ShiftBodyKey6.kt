/*
 * Returns the key for an index by applying key to items[index].
 */
package com.miroren.feature.kpp

private class ShiftBodyKey6(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
