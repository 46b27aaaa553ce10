package com.miroren.feature.requests

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.ContractRequest

/** Renders one contract request as a row in the lazy list. */
@Composable
internal fun LazyItemScope.RequestRowItem(
    items: List<ContractRequest>,
    index: Int,
    onOpen: (Int) -> Unit,
) {
    val request = items[index]
    // Keyed on onOpen and request, so the callback is rebuilt only when either changes.
    val open = remember(onOpen, request) { OpenContractRequest(onOpen, request) }
    Row(request, open)
}
