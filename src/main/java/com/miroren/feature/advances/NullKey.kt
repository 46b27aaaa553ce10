package com.miroren.feature.advances

/** Default provider that returns null for every item. */
private object NullKey : (Any) -> Any? {
    /**
     * A null key lets Compose key the item by position.
     */
    override fun invoke(item: Any): Any? = null
}
