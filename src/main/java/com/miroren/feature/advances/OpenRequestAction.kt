/*
 * No-argument callback that, when invoked, passes the stored request's id to the onOpenRequest
 * callback.
 */
package com.miroren.feature.advances

import com.miroren.core.model.AdvanceRequest

internal class OpenRequestAction(
    private val onOpenRequest: Function1<Int, Unit>,
    private val request: AdvanceRequest
) : Function0<Unit> {
    override fun invoke() {
        onOpenRequest(request.id)
    }
}
