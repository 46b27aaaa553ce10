/*
 * Serializable team member record: only id is required, and both name fields default to null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamMember(
    val id: Int,
    val fullName: String? = null,
    val username: String? = null
)
