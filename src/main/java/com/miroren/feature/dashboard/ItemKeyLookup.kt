/*
 * Maps a list index to a key by applying key to that backing element; an out-of-range index
 * throws.
 */
package com.miroren.feature.dashboard

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val backing: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(backing[i])
}
