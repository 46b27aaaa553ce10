/*
 * A content-type function that returns null for any item it receives.
 */
package com.miroren.feature.materials

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
