/*
 * Holds an id with its scene codes; an absent scene_codes key yields an empty list.
 */
package com.miroren.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExpenseScenesResponse(
    val id: Int,
    @SerialName("scene_codes") val sceneCodes: List<String> = emptyList()
)
