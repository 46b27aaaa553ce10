/*
 * Renders one lazy-list row by looking up the request at the given index and giving Row a callback
 * that opens it.
 */
package com.miroren.feature.requests

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.ContractRequest

internal class RequestRowItem(
    private val items: List<ContractRequest>,
    private val onOpen: (Int) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val request = items[index]
        // Keyed on onOpen and the request, so recompositions reuse the same callback until either
        // changes.
        val open = remember(onOpen, request) { OpenContractRequest(onOpen, request) }
        Row(request, open)
    }
}
