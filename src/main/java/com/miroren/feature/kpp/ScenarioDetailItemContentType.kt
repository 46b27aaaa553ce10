/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.miroren.feature.kpp

internal class ScenarioDetailItemContentType<T>(ct: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
  private val get = ct
  override fun invoke(index: Int): Any? = get(items[index])
}
