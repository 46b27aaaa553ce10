/*
 * Serializable per-date totals; amount and count decode through the flexible serializers and
 * default to zero when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ExtrasDay(
    val date: String,
    @Serializable(with = FlexibleDoubleSerializer::class)
    val amount: Double = 0.0,
    @Serializable(with = FlexibleIntSerializer::class)
    val count: Int = 0,
)
