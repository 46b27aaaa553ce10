package com.miroren.feature.advances

/** Delegates item keys to the given provider. */
private class AdvanceKeyLookup(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * A null key lets Compose key the item by its position.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
