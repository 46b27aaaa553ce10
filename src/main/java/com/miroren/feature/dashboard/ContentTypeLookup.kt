/*
 * Maps a list index to its element's content type by applying contentType to that backing element.
 */
package com.miroren.feature.dashboard

class ContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val backing: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(backing[i])
}
