/*
 * Wraps the form's view model as a no-argument callback whose invoke calls dismissConfirm.
 */
package com.miroren.feature.timesheets

internal class DismissConfirmAction(private val viewModel: TimesheetFormViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissConfirm()
}
