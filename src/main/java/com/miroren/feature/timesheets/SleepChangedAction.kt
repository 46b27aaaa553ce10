/*
 * Wraps the form's view model as a (Double?) -> Unit callback, passing each value, null included,
 * to onSleep.
 */
package com.miroren.feature.timesheets

internal class SleepChangedAction(private val viewModel: TimesheetFormViewModel) : (Double?) -> Unit {
    override fun invoke(value: Double?) = viewModel.onSleep(value)
}
