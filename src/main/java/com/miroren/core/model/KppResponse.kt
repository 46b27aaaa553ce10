/*
 * Serializable holder of shifts and an optional update stamp; absent fields decode to an empty
 * list or null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class KppResponse(
    val schedules: List<KppShift> = emptyList(),
    val lastUpdated: String? = null,
)
