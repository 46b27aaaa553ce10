package com.miroren.feature.requests

// Default content type for lazy list items: always null.
private object NullKey : (Any) -> Nothing? {
    /**
     * The item is ignored, so every row gets the same null type.
     */
    override fun invoke(item: Any) = null
}
