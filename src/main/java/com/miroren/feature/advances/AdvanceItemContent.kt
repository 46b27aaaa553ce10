package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.miroren.core.model.Advance

/** Renders one advance of the history as a row in the lazy list. */
@Composable
internal fun LazyItemScope.AdvanceItemContent(
    items: List<Advance>,
    index: Int,
    onOpen: (Advance) -> Unit,
) {
    // The index comes from the list this row was built with, so an index past its end
    // throws.
    val advance = items[index]
    AdvanceRow(advance) { onOpen(advance) }
}
