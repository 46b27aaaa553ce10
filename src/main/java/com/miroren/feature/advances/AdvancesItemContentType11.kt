package com.miroren.feature.advances

/** Maps a list index to the content type of the item at that position. */
class AdvancesItemContentType11(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * p1 must index into items; contentType maps that item to its type.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
