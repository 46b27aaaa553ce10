package com.miroren.feature.kpp

/**
 * Turns a list index into the content type of that item; the index must be within items.
 */
internal fun KppBoardItemType(
    contentType: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index ->
    contentType(items[index])
}
