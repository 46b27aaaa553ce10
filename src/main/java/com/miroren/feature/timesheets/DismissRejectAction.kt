/*
 * Callback object that calls the view model's dismissReject each time it is invoked.
 */
package com.miroren.feature.timesheets

internal class DismissRejectAction(private val vm: TimesheetsViewModel) : () -> Unit {
    override fun invoke() = vm.dismissReject()
}
