/*
 * Renders one interactive timesheet card per list index in a lazy list, wiring approve, reject and
 * edit to the view model and to an edit callback. For each index it reads the entry, takes manager
 * rights from the view model and a busy flag from the shared UI state. It then builds callback
 * objects that are remembered per entry, so recomposition reuses them until the view model, the
 * entry or the edit callback changes.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.TimesheetEntry

class FirstItemsContent(
    private val items: List<TimesheetEntry>,
    private val vm: TimesheetsViewModel,
    private val s: TimesheetsUiState,
    private val onEdit: (TimesheetEntry) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val entry = items[index]
        val manager = vm.isManager
        // The card is busy while the entry's id is among the ids in the state's processing
        // collection; for example, id 7 with processing holding 7 shows a busy card.
        val busy = entry.id in s.processing
        val onApprove = remember(vm, entry) { FirstItemsAction1(vm, entry) }
        val onReject = remember(vm, entry) { FirstItemsAction2(vm, entry) }
        val onEditCb = remember(vm, onEdit, entry) { FirstItemsAction3(vm, onEdit, entry) }
        TimesheetCard(entry, manager, busy, onApprove, onReject, onEditCb)
    }
}

/** Approves the captured entry. */
internal class FirstItemsAction1(private val vm: TimesheetsViewModel, private val entry: TimesheetEntry) : () -> Unit {
    override fun invoke() = vm.approve(entry)
}

/** Opens the reject dialog for the captured entry. */
internal class FirstItemsAction2(private val vm: TimesheetsViewModel, private val entry: TimesheetEntry) : () -> Unit {
    override fun invoke() = vm.askReject(entry)
}

/** Opens the captured entry for editing. */
internal class FirstItemsAction3(
    private val vm: TimesheetsViewModel,
    private val onEdit: (TimesheetEntry) -> Unit,
    private val entry: TimesheetEntry,
) : () -> Unit {
    override fun invoke() = onEdit(entry)
}
