/*
 * Key selector that maps any item, whatever it is, to null.
 */
package com.miroren.feature.advances

object AdvancesScreenItemsDefaultKey :
    Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
