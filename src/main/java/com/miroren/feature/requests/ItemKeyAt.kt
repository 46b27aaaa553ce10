package com.miroren.feature.requests

import com.miroren.core.model.ContractRequest

// Maps a list index to the key of the item at that index.
private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<ContractRequest>,
) : (Int) -> Any {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
