/*
 * Callback passing each amount string, unparsed, to the request view model's onAmount.
 */
package com.miroren.feature.advances

internal class RequestAdvanceAmountRef(private val viewModel: RequestAdvanceViewModel) : (String) -> Unit {
    override fun invoke(amount: String) {
        viewModel.onAmount(amount)
    }
}
