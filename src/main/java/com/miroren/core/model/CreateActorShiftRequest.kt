/*
 * Request payload pairing an actor, project and date string; every other field has a default.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, omitted fields take their defaults: worked becomes true, the others null.
 */
@Serializable
data class CreateActorShiftRequest(
    val actorId: Int,
    val projectId: Int,
    val date: String,
    val shiftNumber: Int? = null,
    val worked: Boolean = true,
    val overtimeHours: Double? = null,
    val comment: String? = null,
    val overtimeAmount: Double? = null,
)
