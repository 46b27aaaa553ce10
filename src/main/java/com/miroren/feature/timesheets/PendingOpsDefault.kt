/*
 * Function object that returns null for any argument, ignoring what it is given.
 */
package com.miroren.feature.timesheets

object PendingOpsDefault : (Any) -> Nothing? {
    override fun invoke(index: Any): Nothing? = null
}
