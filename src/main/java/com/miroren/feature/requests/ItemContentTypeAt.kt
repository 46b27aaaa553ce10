package com.miroren.feature.requests

import com.miroren.core.model.ContractRequest

// Maps a list index to the content type of the item at that index.
private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<ContractRequest>,
) : (Int) -> Any? {
    /**
     * Null results are allowed; an out-of-range index throws like ItemKeyAt.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
