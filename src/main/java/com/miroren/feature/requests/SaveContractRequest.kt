/*
 * Wraps the create view model's save call as a no-argument function object.
 */
package com.miroren.feature.requests

internal class SaveContractRequest(private val viewModel: CreateContractRequestViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.save()
    }
}
