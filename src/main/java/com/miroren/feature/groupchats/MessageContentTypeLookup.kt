/*
 * Adapts a per-message content-type function into a lookup by list index.
 */
package com.miroren.feature.groupchats

private class MessageContentTypeLookup<T>(
    private val items: List<T>,
    private val contentType: (T) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
