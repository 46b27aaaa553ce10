/*
 * Serializable wrapper around Advance items; a missing list decodes as empty.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvancesResponse(
    val advances: List<Advance> = emptyList()
)
