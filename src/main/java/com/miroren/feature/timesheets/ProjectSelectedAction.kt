/*
 * Wraps the form's view model as an (Int?) -> Unit callback, passing each value, null included, to
 * onProject.
 */
package com.miroren.feature.timesheets

internal class ProjectSelectedAction(private val viewModel: TimesheetFormViewModel) : (Int?) -> Unit {
    override fun invoke(value: Int?) = viewModel.onProject(value)
}
