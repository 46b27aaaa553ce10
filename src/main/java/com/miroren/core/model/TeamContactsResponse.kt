/*
 * Serializable wrapper for team contacts, where a missing contacts field yields an empty list.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamContactsResponse(
    val contacts: List<TeamContact> = emptyList()
)
