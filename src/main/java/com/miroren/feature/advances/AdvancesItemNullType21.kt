/*
 * Discards the argument it is given and always returns null.
 */
package com.miroren.feature.advances

object AdvancesItemNullType21 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
