/*
 * Click handler that, when invoked, passes its stored request to the view model's askFulfill.
 */
package com.miroren.feature.advances

import com.miroren.core.model.AdvanceRequest

internal class FulfillAction(
    private val viewModel: AdvancesViewModel,
    private val request: AdvanceRequest
) : Function0<Unit> {
    override fun invoke() {
        viewModel.askFulfill(request)
    }
}
