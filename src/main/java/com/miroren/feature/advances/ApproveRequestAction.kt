/*
 * Click handler holding a view model and a request; invoking it passes that request to
 * approveRequest.
 */
package com.miroren.feature.advances

import com.miroren.core.model.AdvanceRequest

internal class ApproveRequestAction(
    private val viewModel: AdvancesViewModel,
    private val request: AdvanceRequest
) : Function0<Unit> {
    override fun invoke() {
        viewModel.approveRequest(request)
    }
}
