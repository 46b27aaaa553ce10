package com.miroren.feature.advances

/**
 * Same member as the other confirm callback; used by the confirm-for-other dialog.
 */
internal class AdvanceDetailConfirmAltRef(private val viewModel: AdvanceDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.confirm()
    }
}
