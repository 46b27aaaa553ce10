package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Extras (массовка) totals of a project with the per-day rows; absent fields decode as zero or
 * empty.
 */
@Serializable
data class ExtrasSummary(
    @Serializable(with = FlexibleDoubleSerializer::class)
    val total: Double = 0.0,
    @Serializable(with = FlexibleIntSerializer::class)
    val count: Int = 0,
    val days: List<ExtrasDay> = emptyList(),
)
