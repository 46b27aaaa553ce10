package com.miroren.feature.timesheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.miroren.core.model.TimesheetEntry

class SecondItemsContent(
    private val items: List<TimesheetEntry>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Read-only card: manager and busy are always false, and the callbacks are shared objects,
        // so nothing is remembered.
        TimesheetCard(entry, false, false, SecondItemsAction1, SecondItemsAction2, SecondItemsAction3)
    }
}
