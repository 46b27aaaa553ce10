/*
 * Wraps the form's view model as a (String) -> Unit callback, passing each raw string unchanged to
 * onMeals.
 */
package com.miroren.feature.timesheets

internal class MealsChangedAction(private val viewModel: TimesheetFormViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.onMeals(value)
}
