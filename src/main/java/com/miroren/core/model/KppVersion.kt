/*
 * Serializable update stamp with a count read through FlexibleIntSerializer, defaulting to zero
 * when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class KppVersion(
    val lastUpdated: String? = null,
    @Serializable(with = FlexibleIntSerializer::class)
    val count: Int = 0,
)
