package com.miroren.feature.kpp

/**
 * Looks up the content type of the item at a list index; index must be in range.
 */
private fun <T> ReportBodyItemContentType(
    contentType: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? = { index ->
    contentType(items[index])
}
