/*
 * Wraps a list of memberships, which is empty when the field is absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MembershipsResponse(
    val memberships: List<Membership> = emptyList(),
)
