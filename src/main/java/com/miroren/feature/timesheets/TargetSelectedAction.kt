/*
 * Wraps the form's view model as an (Int?) -> Unit callback, passing each value, null included, to
 * onTarget.
 */
package com.miroren.feature.timesheets

internal class TargetSelectedAction(private val viewModel: TimesheetFormViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) = viewModel.onTarget(value)
}
