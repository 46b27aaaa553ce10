/*
 * Calls the view model's load when invoked, the same call the load wrapper makes.
 */
package com.miroren.feature.requests

internal class ContractRequestsReload(private val viewModel: ContractRequestsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
