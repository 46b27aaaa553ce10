/*
 * Callback bound to one pending operation; invoking it passes that operation's id to the view
 * model's dismissPending.
 */
package com.miroren.feature.timesheets

import com.miroren.core.data.sync.PendingOperation

internal class DismissPendingAction(private val vm: TimesheetsViewModel, private val op: PendingOperation) : () -> Unit {
    override fun invoke() {
        vm.dismissPending(op.id)
    }
}
