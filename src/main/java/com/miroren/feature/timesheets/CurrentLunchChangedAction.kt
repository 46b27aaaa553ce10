/*
 * Wraps the form's view model as a (Boolean) -> Unit callback, passing each value unchanged to
 * onCurrentLunch.
 */
package com.miroren.feature.timesheets

internal class CurrentLunchChangedAction(private val viewModel: TimesheetFormViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.onCurrentLunch(value)
}
