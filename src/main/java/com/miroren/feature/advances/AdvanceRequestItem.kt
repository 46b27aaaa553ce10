/*
 * Renders the advance request at a list index as a RequestCard that shows a busy flag from the
 * shared AdvancesState and has RequestCardContent as its body.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.miroren.core.model.AdvanceRequest

/** Adapts one advance request to the content slot of `items`. */
internal class AdvanceRequestItem(
    private val items: List<AdvanceRequest>,
    private val onOpenRequest: (AdvanceRequest) -> Unit,
    private val state: State<AdvancesState>,
    private val viewModel: AdvancesViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val request = items[index]
        val requester = "\u043f\u0440\u043e\u0441\u0438\u0442 ${request.requesterName}"
        // Reading state.value here makes the card recompose when the state changes; the card is
        // busy while processing holds "r" plus the id, so request 7 checks "r7".
        val isProcessing = state.value.processing.contains("r${request.id}")
        RequestCard(
            r = request,
            sub = requester,
            busy = isProcessing,
            testTag = "adv-req-${request.id}",
            onOpen = { onOpenRequest(request) },
        ) { RequestCardContent(request, viewModel) }
    }
}
