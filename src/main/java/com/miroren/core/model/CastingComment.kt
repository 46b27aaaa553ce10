package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * A text comment with an optional author.
 */
@Serializable
data class CastingComment(
    val id: Int,
    val text: String,
    val author: String? = null,
)
