package com.miroren.feature.editlog

/** 書き出しの指定はviewModelに受け渡すだけ */
internal class ExportAction(private val viewModel: EditLogViewModel) : (Int) -> Unit {
    /**
     * The day count is passed through unchanged, with no range check here.
     */
    override fun invoke(days: Int) {
        viewModel.export(days)
    }
}
