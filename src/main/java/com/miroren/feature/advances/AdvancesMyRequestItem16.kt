package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.miroren.core.model.AdvanceRequest

/** Renders one of the user's own advance requests as a row in the lazy list. */
@Composable
internal fun LazyItemScope.AdvancesMyRequestItem16(
    items: List<AdvanceRequest>,
    index: Int,
    onOpenRequest: (Int) -> Unit
) {
    val r = items[index]
    // Unlike the other cards this row has no busy state, and opening passes only the id.
    MyRequestRow(r = r, onOpen = remember(onOpenRequest, r) { OpenRequestAction(onOpenRequest, r) })
}
