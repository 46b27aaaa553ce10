/*
 * Forwards a department id, or null, to the create view model's setDepartment.
 */
package com.miroren.feature.requests

internal class SetDepartment(private val viewModel: CreateContractRequestViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        viewModel.setDepartment(value)
    }
}
