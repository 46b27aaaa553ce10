/*
 * Callback that, when invoked, passes the held scenario's id to onOpen.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.Scenario

internal class OpenScenarioAction(private val onOpen: (Int) -> Unit, val sc: Scenario) : () -> Unit {
  override fun invoke() {
    onOpen(sc.id)
  }
}
