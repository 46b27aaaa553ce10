/*
 * Wraps the form's view model as a (String) -> Unit callback, passing each raw string unchanged to
 * onKm.
 */
package com.miroren.feature.timesheets

internal class KmChangedAction(private val viewModel: TimesheetFormViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.onKm(value)
}
