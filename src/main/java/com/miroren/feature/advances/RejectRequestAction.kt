/*
 * Click handler used by the reject button; invoking it passes the stored request to
 * askRejectRequest.
 */
package com.miroren.feature.advances

import com.miroren.core.model.AdvanceRequest

internal class RejectRequestAction(
    private val viewModel: AdvancesViewModel,
    private val request: AdvanceRequest
) : Function0<Unit> {
    override fun invoke() {
        viewModel.askRejectRequest(request)
    }
}
