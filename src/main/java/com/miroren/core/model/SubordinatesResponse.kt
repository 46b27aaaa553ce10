/*
 * Serializable wrapper for a list of SubordinateMembership items, which defaults to empty when
 * absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SubordinatesResponse(
    val items: List<SubordinateMembership> = emptyList(),
)
