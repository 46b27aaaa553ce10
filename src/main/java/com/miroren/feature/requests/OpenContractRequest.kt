/*
 * Binds one request to an open callback, so invoking it passes that request's id.
 */
package com.miroren.feature.requests

import com.miroren.core.model.ContractRequest

internal class OpenContractRequest(
    private val onOpen: (Int) -> Unit,
    private val request: ContractRequest,
) : () -> Unit {
    override fun invoke() {
        onOpen(request.id)
    }
}
