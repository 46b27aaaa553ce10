package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.miroren.core.model.AdvanceRequest

/** Renders one of the user's own advance requests as a row in the lazy list. */
class AdvancesMyRequestItem16(
    private val items: List<AdvanceRequest>,
    private val onOpenRequest: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        // Unlike the other cards this row has no busy state, and opening passes only the id.
        MyRequestRow(r = r, onOpen = { onOpenRequest(r.id) })
    }
}
