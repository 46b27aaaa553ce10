/*
 * Serializable payload with a required id; comment and requester default to null when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceFromRequest(
    val id: Int,
    val comment: String? = null,
    val requestedBy: String? = null,
)
