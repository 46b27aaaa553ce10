package com.miroren.feature.advances

/** Default content type: null for every item. */
private object NullContentType : (Any) -> Any? {
    /**
     * A null type lets every item share one reuse pool.
     */
    override fun invoke(item: Any): Any? = null
}
