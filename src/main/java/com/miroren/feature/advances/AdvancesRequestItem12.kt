package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.miroren.core.model.AdvanceRequest

/** Renders an incoming advance request as a card in the lazy list. */
@Composable
internal fun LazyItemScope.AdvancesRequestItem12(
    items: List<AdvanceRequest>,
    index: Int,
    onOpenRequest: (Int) -> Unit,
    state: State<AdvancesState>,
    viewModel: AdvancesViewModel
) {
    // Reading state.value here makes this item recompose when processing changes.
    val r = items[index]
    // The card is busy when processing holds "r" plus the id, which keeps these apart from
    // "a"-prefixed advance entries.
    RequestCard(
        r = r,
        sub = "кому: ${r.requesterName}",
        busy = state.value.processing.contains("r${r.id}"),
        testTag = "adv-req-${r.id}",
        onOpen = remember(onOpenRequest, r) { OpenRequestAction2(onOpenRequest, r) }
    ) { RequestContent10(viewModel, r) }
}
