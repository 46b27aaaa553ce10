/*
 * Callback object that calls the view model's reject each time it is invoked.
 */
package com.miroren.feature.timesheets

internal class RejectAction(private val vm: TimesheetsViewModel) : () -> Unit {
    override fun invoke() = vm.reject()
}
