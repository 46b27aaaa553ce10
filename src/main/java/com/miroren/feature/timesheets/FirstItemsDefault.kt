/*
 * Function object that ignores its argument and always returns null.
 */
package com.miroren.feature.timesheets

object FirstItemsDefault : (Any) -> Nothing? {
    override fun invoke(index: Any): Nothing? = null
}
