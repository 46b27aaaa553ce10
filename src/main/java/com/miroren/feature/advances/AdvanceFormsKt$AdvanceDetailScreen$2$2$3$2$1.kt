package com.miroren.feature.advances

/**
 * Opens the reject prompt; nothing is sent yet.
 */
internal class AskRejectAdvanceDetailRef(private val viewModel: AdvanceDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.askReject()
    }
}
