package com.miroren.feature.kpp

private fun <T> ScenarioDetailItemContentType(
    ct: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? = { index ->
    // The index must lie within items. The content type may be null.
    ct(items[index])
}
