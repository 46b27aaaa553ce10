/*
 * Callback that hands each amount string, unparsed, to the view model's onAmount.
 */
package com.miroren.feature.advances

internal class CreateAdvanceAmountRef(private val viewModel: CreateAdvanceViewModel) : (String) -> Unit {
    override fun invoke(amount: String) {
        viewModel.onAmount(amount)
    }
}
