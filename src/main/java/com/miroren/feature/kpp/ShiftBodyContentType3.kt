package com.miroren.feature.kpp

/**
 * Maps a lazy list index to the content type of the item at that index.
 */
private fun ShiftBodyContentType3(
    contentType: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index ->
    contentType(items[index])
}
