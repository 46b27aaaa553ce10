/*
 * Callback that calls load on the held view model each time it runs.
 */
package com.miroren.feature.kpp

internal class ScenariosLoadReference(private val receiver: ScenariosViewModel) : () -> Unit {
  override fun invoke() { receiver.load() }
}
