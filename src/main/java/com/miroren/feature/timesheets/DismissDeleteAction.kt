/*
 * Wraps the form's view model as a no-argument callback whose invoke calls dismissDelete.
 */
package com.miroren.feature.timesheets

internal class DismissDeleteAction(private val viewModel: TimesheetFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissDelete()
}
