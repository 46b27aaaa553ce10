package com.miroren.feature.timesheets

// Maps a list index to the content type of the item at that position.
class ActorsListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or this throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
