package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.miroren.core.model.Advance

/** Renders a pending advance as a card in the lazy list. */
class AdvancesPendingItem20(
    private val items: List<Advance>,
    private val viewModel: AdvancesViewModel,
    private val onOpen: (Int) -> Unit,
    private val state: State<AdvancesState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val a = items[index]
        // The card is busy while processing holds "a" plus the id, the prefix that marks advance
        // entries. Confirming goes to confirm, rejecting through askRejectAdvance; opening passes a.id.
        PendingAdvanceCard(
            a = a, myId = viewModel.myId, role = viewModel.currentRole,
            busy = state.value.processing.contains("a${a.id}"),
            onAction = ConfirmAdvanceAction(viewModel, a),
            onReject = RejectAdvanceAction(viewModel, a),
            onOpen = { onOpen(a.id) }
        )
    }
}
