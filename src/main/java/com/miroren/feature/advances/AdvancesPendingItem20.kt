package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.miroren.core.model.Advance

/** Renders a pending advance as a card in the lazy list. */
@Composable
internal fun LazyItemScope.AdvancesPendingItem20(
    items: List<Advance>,
    index: Int,
    viewModel: AdvancesViewModel,
    onOpen: (Int) -> Unit,
    state: State<AdvancesState>,
) {
    val a = items[index]
    // The card is busy while processing holds "a" plus the id, the prefix that marks advance
    // entries. Confirming goes straight to confirm, rejecting through askRejectAdvance.
    PendingAdvanceCard(
        a = a, myId = viewModel.myId, role = viewModel.currentRole,
        busy = state.value.processing.contains("a${a.id}"),
        onAction = remember(viewModel, a) { ConfirmAdvanceAction(viewModel, a) },
        onMaterial = remember(viewModel, a) { RejectAdvanceAction(viewModel, a) },
        onOpen = remember(onOpen, a) { OpenAdvanceAction(onOpen, a) }
    )
}
