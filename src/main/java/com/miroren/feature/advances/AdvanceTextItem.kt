package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Renders one error message as a retry text button in the lazy list. */
@Composable
internal fun LazyItemScope.AdvanceTextItem(
    items: List<String>,
    index: Int,
    viewModel: AdvancesViewModel,
) {
    val text = items[index]
    // Keyed on viewModel, so the retry callback is rebuilt only when the view model changes.
    val retry = remember(viewModel) { LoadAction(viewModel) }
    TextButton(onClick = retry) { ErrorRetryLabel(text) }
}
