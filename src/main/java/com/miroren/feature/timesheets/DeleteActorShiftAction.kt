/*
 * Callback object that calls the view model's deleteActorShift each time it is invoked.
 */
package com.miroren.feature.timesheets

internal class DeleteActorShiftAction(private val vm: TimesheetsViewModel) : () -> Unit {
    override fun invoke() = vm.deleteActorShift()
}
