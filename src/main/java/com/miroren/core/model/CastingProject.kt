package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Casting state for a project: the list of roles, each with its candidates.
 */
@Serializable
data class CastingProject(
    val roles: List<CastingRole> = emptyList(),
)
