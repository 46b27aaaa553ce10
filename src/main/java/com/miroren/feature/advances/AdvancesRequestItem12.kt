/*
 * Renders the request at the given index as a RequestCard whose test tag and busy check both use
 * its id; it is busy while processing contains "r" plus the id, and its body is RequestContent10
 * built from viewModel and r.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.miroren.core.model.AdvanceRequest

/** Renders an incoming advance request as a card in the lazy list. */
class AdvancesRequestItem12(
    private val items: List<AdvanceRequest>,
    private val onOpenRequest: (Int) -> Unit,
    private val state: State<AdvancesState>,
    private val viewModel: AdvancesViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        // Reading state.value here makes the card recompose when processing changes.
        RequestCard(
            r = r,
            sub = "кому: ${r.requesterName}",
            busy = state.value.processing.contains("r${r.id}"),
            testTag = "adv-req-${r.id}",
            onOpen = { onOpenRequest(r.id) }
        ) { RequestContent10(viewModel, r) }
    }
}
