/*
 * Holds decoded Scenario entries; a missing scenarios field decodes as an empty list.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ScenariosResponse(
    val scenarios: List<Scenario> = emptyList(),
)
