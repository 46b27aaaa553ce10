/*
 * Callback that forwards one captured scene-done mark to the view model's askUndo when invoked.
 */
package com.miroren.feature.editlog

import com.miroren.core.model.EditLogSceneDone

/** 撤回の確認はviewModelへ */
internal class AskUndoAction(
    private val viewModel: EditLogViewModel,
    private val done: EditLogSceneDone,
) : () -> Unit {
    override fun invoke() {
        viewModel.askUndo(done)
    }
}
