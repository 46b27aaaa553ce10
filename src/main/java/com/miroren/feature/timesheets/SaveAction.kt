/*
 * Wraps the form's view model as a no-argument callback whose invoke calls save.
 */
package com.miroren.feature.timesheets

internal class SaveAction(private val viewModel: TimesheetFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.save()
}
