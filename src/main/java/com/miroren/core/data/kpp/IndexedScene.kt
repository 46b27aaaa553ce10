/*
 * Pairs a scenario scene with its scenario's id and title, plus optional shift number and date.
 */
package com.miroren.core.data.kpp

import com.miroren.core.model.ScenarioScene

data class IndexedScene(
    val scene: ScenarioScene,
    val scenarioId: Int,
    val scenarioTitle: String,
    val shiftNumber: Int?,
    val shiftDate: String?,
)
