/*
 * A key function that ignores its argument and returns null for every item.
 */
package com.miroren.feature.dashboard

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
