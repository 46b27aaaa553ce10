/*
 * Wraps the form's view model as a no-argument callback whose invoke calls confirmSave.
 */
package com.miroren.feature.timesheets

internal class ConfirmSaveAction(private val viewModel: TimesheetFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.confirmSave()
}
