/*
 * Renders the card at a list index read-only: no manager rights, never busy, and no-op approve,
 * reject and edit callbacks.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.miroren.core.model.TimesheetEntry

class SecondItemsContent(
    private val items: List<TimesheetEntry>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val entry = items[index]
        // The singleton objects are the same instances on every recomposition, so they need no
        // remember.
        TimesheetCard(entry, false, false, SecondItemsAction1, SecondItemsAction2, SecondItemsAction3)
    }
}

// No-op approve callback for read-only cards.
internal object SecondItemsAction1 : () -> Unit {
    override fun invoke() {}
}

// No-op reject callback for read-only cards.
internal object SecondItemsAction2 : () -> Unit {
    override fun invoke() {}
}
