package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * A role to cast: the role name plus the candidates being evaluated for it.
 */
@Serializable
data class CastingRole(
    val id: Int,
    val name: String,
    val candidates: List<CastingCandidate> = emptyList(),
)
