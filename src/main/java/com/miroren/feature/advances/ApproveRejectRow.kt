/*
 * Shows a pair of equal-width buttons for one advance request: approve calls the view model's
 * approveRequest directly, while reject calls askRejectRequest.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.miroren.core.model.AdvanceRequest

@Composable
internal fun ApproveRejectRow(
    request: AdvanceRequest,
    viewModel: AdvancesViewModel
) {
    // Both buttons weigh 1f and sit 12dp apart, so a 312dp row gives each button 150dp.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // remember keyed on viewModel and request reuses one action object across recompositions
        // until either key changes.
        Btn(
            text = "Одобрить",
            icon = Icons.Filled.CheckCircle,
            color = Green,
            tag = "req-approve-${request.id}",
            modifier = Modifier.weight(1f),
            onClick = remember(viewModel, request) { ApproveRequestAction(viewModel, request) }
        )
        Btn(
            text = "Отклонить",
            icon = Icons.Filled.Cancel,
            color = Red,
            tag = "req-reject-${request.id}",
            modifier = Modifier.weight(1f),
            onClick = remember(viewModel, request) { RejectRequestAction(viewModel, request) }
        )
    }
}
