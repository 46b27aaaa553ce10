/*
 * Renders the advance at a given list index as an AdvanceRow, and a click on the row calls onOpen
 * with that advance.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.miroren.core.model.Advance

/** Adapts one advance item to the content slot of `items`. */
internal class AdvanceItemContent(
    private val items: List<Advance>,
    private val onOpen: (Advance) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index out of range throws instead of rendering
        // nothing.
        val advance = items[index]
        AdvanceRow(advance) { onOpen(advance) }
    }
}
