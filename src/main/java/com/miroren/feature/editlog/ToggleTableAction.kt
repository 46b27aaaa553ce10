/*
 * No-argument callback that forwards to the view model's toggleTable.
 */
package com.miroren.feature.editlog

/** 表表示の切り替えを viewModel に伝える */
internal class ToggleTableAction(private val viewModel: EditLogViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.toggleTable()
    }
}
