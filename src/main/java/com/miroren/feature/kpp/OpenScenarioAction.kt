package com.miroren.feature.kpp

import com.miroren.core.model.Scenario

internal fun OpenScenarioAction(onOpen: (Int) -> Unit, sc: Scenario): () -> Unit = {
    // Passes the id of the scenario held since construction.
    onOpen(sc.id)
}
