package com.miroren.feature.advances

/**
 * Closes the confirm-for-other prompt without confirming.
 */
internal class DismissForOtherAdvanceDetailRef(private val viewModel: AdvanceDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissForOther()
    }
}
