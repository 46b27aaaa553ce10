/*
 * Wraps the form's view model as a no-argument callback whose invoke calls delete.
 */
package com.miroren.feature.timesheets

internal class DeleteAction(private val viewModel: TimesheetFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.delete()
}
