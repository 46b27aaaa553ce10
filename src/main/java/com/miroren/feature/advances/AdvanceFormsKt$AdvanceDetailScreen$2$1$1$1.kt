package com.miroren.feature.advances

/**
 * Reloads the advance detail; used by the retry button.
 */
internal class ReloadAdvanceDetailRef(private val viewModel: AdvanceDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.reload()
    }
}
