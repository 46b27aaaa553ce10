/*
 * Passes each entered reason string on to the view model's onRejectReason.
 */
package com.miroren.feature.timesheets

internal class RejectReasonHandler(private val vm: TimesheetsViewModel) : (String) -> Unit {
    override fun invoke(reason: String) = vm.onRejectReason(reason)
}
