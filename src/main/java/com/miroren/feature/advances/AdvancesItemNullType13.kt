/*
 * Ignores its argument and returns null for every input.
 */
package com.miroren.feature.advances

object AdvancesItemNullType13 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
