/*
 * Turns a per-item key function into a key lookup by list index.
 */
package com.miroren.feature.kpp

internal class ScenarioDetailItemKey<T>(key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
  private val get = key
  override fun invoke(index: Int): Any = get(items[index])
}
