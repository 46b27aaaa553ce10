/*
 * Serializable record of one actor's last-day entry, keyed by the required actorId.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be absent from the JSON being decoded.
 */
@Serializable
data class ActorLastDay(
    val actorId: Int,
    val fullName: String = "",
    val role: String? = null,
    val date: String = "",
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val shiftNumber: Int? = null,
    val endTime: String? = null,
    val lastScene: String? = null,
    val `when`: String? = null,
)
