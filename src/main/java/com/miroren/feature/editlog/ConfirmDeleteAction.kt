/*
 * Tap callback that puts its captured entry into the shared delete-confirmation state, which other
 * code reads.
 */
package com.miroren.feature.editlog

import androidx.compose.runtime.MutableState

import com.miroren.core.model.EditLogEntry

/** タップで削除確認の対象にする（閲覧専用では出さない） */
internal class ConfirmDeleteAction(
    private val readOnly: Boolean,
    private val entry: EditLogEntry,
    private val confirmDelete: MutableState<EditLogEntry?>,
) : () -> Unit {
    override fun invoke() {
        // In read-only mode the tap does nothing, and the state keeps whatever value it had.
        if (!readOnly) confirmDelete.value = entry
    }
}
