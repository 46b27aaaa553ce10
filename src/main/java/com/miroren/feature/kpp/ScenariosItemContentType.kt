package com.miroren.feature.kpp

private fun <T> ScenariosItemContentType(
    ct: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? = { index ->
    // The index must lie within items. The content type may be null.
    ct(items[index])
}
