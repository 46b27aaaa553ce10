/*
 * Serializable wrapper for a list of NamedItem positions, empty when the field is missing.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PositionsResponse(
    val positions: List<NamedItem> = emptyList(),
)
