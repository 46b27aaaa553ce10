package com.miroren.feature.kpp

/**
 * Turns a list index into the key of that item; the index must be within items.
 */
internal fun DayColumnItemKey(
    key: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index ->
    key(items[index])
}
