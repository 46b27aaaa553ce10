/*
 * Long-press callback that passes its captured entry to the view model's open, with no read-only
 * check.
 */
package com.miroren.feature.editlog

import com.miroren.core.model.EditLogEntry

/** 長押しで項目を開く（閲覧専用でも開く） */
internal class OpenEntryAction(
    private val viewModel: EditLogViewModel,
    private val entry: EditLogEntry,
) : () -> Unit {
    override fun invoke() {
        viewModel.open(entry)
    }
}
