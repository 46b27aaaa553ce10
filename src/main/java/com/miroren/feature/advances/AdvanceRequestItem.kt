package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.miroren.core.model.AdvanceRequest

/** Renders one advance request waiting for payout as a card in the lazy list. */
@Composable
internal fun LazyItemScope.AdvanceRequestItem(
    items: List<AdvanceRequest>,
    index: Int,
    onOpenRequest: (AdvanceRequest) -> Unit,
    state: State<AdvancesState>,
    viewModel: AdvancesViewModel,
) {
    val request = items[index]
    val requester = "\u043f\u0440\u043e\u0441\u0438\u0442 ${request.requesterName}"
    // Request ids in the processing set carry an "r" prefix, so request 7 is looked up as
    // "r7".
    val isProcessing = state.value.processing.contains("r${request.id}")
    // Each card gets its own test tag, e.g. "adv-req-7" for request 7.
    RequestCard(
        r = request,
        sub = requester,
        busy = isProcessing,
        testTag = "adv-req-${request.id}",
        onOpen = { onOpenRequest(request) },
    ) { RequestCardContent(request, viewModel) }
}
