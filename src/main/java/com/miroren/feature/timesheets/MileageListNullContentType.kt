/*
 * Returns null as the content type for any item it receives.
 */
package com.miroren.feature.timesheets

object MileageListNullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
