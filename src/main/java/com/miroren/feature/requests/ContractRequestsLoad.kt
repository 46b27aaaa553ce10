/*
 * Wraps the view model's load call as a no-argument function object.
 */
package com.miroren.feature.requests

internal class ContractRequestsLoad(private val viewModel: ContractRequestsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
