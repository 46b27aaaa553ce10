/*
 * Passes the day offset to viewModel.shiftDay unchanged, with no range check.
 */
package com.miroren.feature.editlog

/** 日移動を viewModel に伝える */
internal class ShiftDayAction(private val viewModel: EditLogViewModel) : (Int) -> Unit {
    override fun invoke(days: Int) {
        viewModel.shiftDay(days)
    }
}
