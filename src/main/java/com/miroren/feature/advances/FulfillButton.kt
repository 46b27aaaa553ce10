/*
 * Full-width button for one advance request whose click runs a FulfillAction, which forwards the
 * request to askFulfill.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.miroren.core.model.AdvanceRequest

@Composable
internal fun FulfillButton(request: AdvanceRequest, viewModel: AdvancesViewModel) {
    // remember keyed on viewModel and request keeps the same FulfillAction instance across
    // recompositions until either key changes.
    Btn(
        text = "Выдать аванс",
        icon = Icons.Filled.Payments,
        color = Blue,
        tag = "req-fulfill-${request.id}",
        modifier = Modifier
                .fillMaxWidth(),
        onClick = remember(viewModel, request) { FulfillAction(viewModel, request) }
    )
}
