/*
 * Serializable character name with a scene count that is decoded through FlexibleIntSerializer and
 * defaults to zero.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ExcerptCharacter(
    val name: String,
    @Serializable(with = FlexibleIntSerializer::class)
    val scenes: Int = 0,
)
