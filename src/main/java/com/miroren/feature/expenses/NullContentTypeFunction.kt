/*
 * Content type function that returns null for every item, whatever its value.
 */
package com.miroren.feature.expenses

object NullContentTypeFunction : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
