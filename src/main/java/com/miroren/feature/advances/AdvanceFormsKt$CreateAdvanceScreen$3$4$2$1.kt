/*
 * Callback passing the chosen method, null included, straight to onMethod.
 */
package com.miroren.feature.advances

internal class CreateAdvanceMethodRef(private val viewModel: CreateAdvanceViewModel) : (String?) -> Unit {
    override fun invoke(method: String?) {
        viewModel.onMethod(method)
    }
}
