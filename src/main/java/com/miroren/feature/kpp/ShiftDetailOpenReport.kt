/*
 * Zero-argument function object that forwards each call to receiver.openReport().
 */
package com.miroren.feature.kpp

internal class ShiftDetailOpenReport(
    private val receiver: ShiftDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.openReport()
    }
}
