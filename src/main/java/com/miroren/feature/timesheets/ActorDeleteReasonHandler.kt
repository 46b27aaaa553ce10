/*
 * Forwards each entered reason string to the view model's onActorDeleteReason.
 */
package com.miroren.feature.timesheets

internal class ActorDeleteReasonHandler(private val vm: TimesheetsViewModel) : (String) -> Unit {
    override fun invoke(reason: String) = vm.onActorDeleteReason(reason)
}
