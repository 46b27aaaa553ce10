/*
 * Immutable screen state for one scenario, replaced wholesale via copy by the detail view model.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.Scenario

data class ScenarioDetailState(
    val loading: Boolean = true,
    val error: String? = null,
    val scenario: Scenario? = null,
    // Смены сцен
    val shifts: Map<String, Pair<Int, String>> = emptyMap(),
)
