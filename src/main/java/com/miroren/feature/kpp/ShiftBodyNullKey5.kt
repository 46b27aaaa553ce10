/*
 * Key function that ignores its argument and always yields null.
 */
package com.miroren.feature.kpp

internal object ShiftBodyNullKey5 : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
