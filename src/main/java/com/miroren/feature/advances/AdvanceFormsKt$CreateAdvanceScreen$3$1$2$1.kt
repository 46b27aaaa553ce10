package com.miroren.feature.advances

/**
 * A null selection is forwarded to onRecipient unchanged.
 */
internal class CreateAdvanceRecipientRef(private val viewModel: CreateAdvanceViewModel) : (Int?) -> Unit {
    override fun invoke(recipientId: Int?) {
        viewModel.onRecipient(recipientId)
    }
}
