/*
 * Serializable excerpt settings; every field has a default, so absent keys decode as false, zero
 * or empty lists.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ExcerptOptions(
    val hasScenario: Boolean = false,
    @Serializable(with = FlexibleIntSerializer::class)
    val totalScenes: Int = 0,
    val characters: List<ExcerptCharacter> = emptyList(),
    val days: List<ExcerptDay> = emptyList(),
)
