/*
 * Function object that maps any argument, including null, to null.
 */
package com.miroren.feature.kpp

internal object ScenariosNullKey : (Any?) -> Nothing? {
  override fun invoke(tag: Any?): Nothing? = null
}
