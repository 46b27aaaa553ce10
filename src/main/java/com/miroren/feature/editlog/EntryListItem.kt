/*
 * Draws one edit-log row of a lazy list. It looks up the entry by index and wraps its EntryRow in
 * a box that takes both taps and long presses. It adds a SceneDoneRow only when that entry has a
 * mark, and ends with an inset divider. A tap goes to ConfirmDeleteAction, which only sets the
 * shared confirmDelete state and deletes nothing itself. A long press goes to OpenEntryAction and
 * works even in read-only mode.
 */
package com.miroren.feature.editlog

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogSceneDone
import com.miroren.core.ui.Cb

class EntryListItem(
    private val items: List<EditLogEntry>,
    private val readOnly: Boolean,
    private val viewModel: EditLogViewModel,
    private val marks: Map<Int, EditLogSceneDone>,
    private val confirmDelete: MutableState<EditLogEntry?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index must be within items, or items[index] throws.
    val entry = items[index]
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = ConfirmDeleteAction(readOnly, entry, confirmDelete),
                    onLongClick = OpenEntryAction(viewModel, entry),
                )
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .testTag("editlog-row-${entry.id}"),
        ) {
            EntryRow(entry, readOnly)
        }
        // marks is keyed by entry id, so an entry whose id has no mark gets no scene-done row.
        val done = marks[entry.id]
        if (done != null) {
            SceneDoneRow(done, readOnly, AskUndoAction(viewModel, done))
        }
        HorizontalDivider(
            modifier = Modifier.padding(start = 60.dp),
            thickness = 0.5.dp,
            color = Cb.colors.border,
        )
    }
    }
}
