/*
 * Key function that returns null for every item, ignoring the item passed in.
 */
package com.miroren.feature.expenses

object NullKeyFunction : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
