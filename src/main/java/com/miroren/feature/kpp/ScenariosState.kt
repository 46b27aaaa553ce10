/*
 * Screen state for the scenario list. It starts loading, with no items.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.Scenario

data class ScenariosState(
    val loading: Boolean = true,
    val error: String? = null,
    val items: List<Scenario> = emptyList(),
)
