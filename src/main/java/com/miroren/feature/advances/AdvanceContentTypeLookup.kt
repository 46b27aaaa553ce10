package com.miroren.feature.advances

/** Delegates item content types to the given provider. */
private class AdvanceContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * The provider is given the item itself, not its index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
