/*
 * Holds one request and a callback; invoking it sends only the request's id to onOpenRequest.
 */
package com.miroren.feature.advances

import com.miroren.core.model.AdvanceRequest

internal class OpenRequestAction2(
    private val onOpenRequest: Function1<Int, Unit>,
    private val request: AdvanceRequest
) : Function0<Unit> {
    override fun invoke() {
        onOpenRequest(request.id)
    }
}
