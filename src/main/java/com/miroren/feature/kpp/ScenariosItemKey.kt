package com.miroren.feature.kpp

private fun <T> ScenariosItemKey(
    key: (T) -> Any,
    items: List<T>,
): (Int) -> Any = { index ->
    // The index must lie within items, and the key function must not return null.
    key(items[index])
}
