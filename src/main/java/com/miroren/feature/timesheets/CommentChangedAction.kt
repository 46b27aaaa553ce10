/*
 * Wraps the form's view model as a (String) -> Unit callback, passing each value unchanged to
 * onComment.
 */
package com.miroren.feature.timesheets

internal class CommentChangedAction(private val viewModel: TimesheetFormViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.onComment(value)
}
