package com.miroren.feature.kpp

/**
 * Looks up the key of the item at a list index; index must be in range.
 */
private fun <T> ShiftBodyItemKey(
    key: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? = { index ->
    key(items[index])
}
