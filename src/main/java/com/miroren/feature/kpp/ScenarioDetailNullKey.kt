/*
 * Function object that ignores its argument and always returns null.
 */
package com.miroren.feature.kpp

internal object ScenarioDetailNullKey : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
