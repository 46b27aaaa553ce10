/*
 * Function object that returns null whatever argument it receives.
 */
package com.miroren.feature.timesheets

object SecondItemsDefault : (Any) -> Nothing? {
    override fun invoke(index: Any): Nothing? = null
}
