package com.miroren.feature.advances

/**
 * Confirms the advance; for someone else's advance the first call only raises the prompt.
 */
internal class AdvanceDetailConfirmRef(private val viewModel: AdvanceDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.confirm()
    }
}
