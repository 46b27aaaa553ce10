/*
 * Response wrapper holding an optional today value and a list of last-day entries that is empty
 * when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ActorLastDaysResponse(
    val today: String? = null,
    val items: List<ActorLastDay> = emptyList(),
)
