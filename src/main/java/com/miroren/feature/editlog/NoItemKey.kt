/*
 * Function object that ignores its argument and returns null for any input.
 */
package com.miroren.feature.editlog

/** 既定の種別キー（常にnull） */
object NoItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
