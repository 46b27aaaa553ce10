/*
 * Forwards a project id, or null, to the create view model's setProject.
 */
package com.miroren.feature.requests

internal class SetProject(private val viewModel: CreateContractRequestViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        viewModel.setProject(value)
    }
}
