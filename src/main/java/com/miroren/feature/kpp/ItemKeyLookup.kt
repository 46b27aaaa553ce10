package com.miroren.feature.kpp

fun ItemKeyLookup(
    key: (Any) -> Any,
    items: List<Any>,
): (Int) -> Any = { index ->
    // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
    key(items[index])
}
