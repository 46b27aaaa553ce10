/*
 * Serializable wrapper around AdvanceLite items; a missing list decodes as empty.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvancesLiteResponse(
    val advances: List<AdvanceLite> = emptyList()
)
