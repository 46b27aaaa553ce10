package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Adapts one error message to a text button in the content slot of `items`. */
internal class AdvanceTextItem(
    private val items: List<String>,
    private val viewModel: AdvancesViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val text = items[index]
        // Keyed on viewModel, so the retry callback is rebuilt only when the view model changes.
        val retry = remember(viewModel) { LoadAction(viewModel) }
        TextButton(onClick = retry) { ErrorRetryLabel(text) }
    }
}
