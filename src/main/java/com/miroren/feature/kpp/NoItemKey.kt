/*
 * Callback that ignores its one argument and always returns null.
 */
package com.miroren.feature.kpp

object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
