/*
 * Callback object that calls the view model's dismissDeleteActorShift each time it is invoked.
 */
package com.miroren.feature.timesheets

internal class DismissDeleteActorShiftAction(private val vm: TimesheetsViewModel) : () -> Unit {
    override fun invoke() = vm.dismissDeleteActorShift()
}
