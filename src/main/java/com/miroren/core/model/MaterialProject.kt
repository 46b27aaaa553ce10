/*
 * Serializable record of a numeric id and a name, both required when decoding.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaterialProject(
    val id: Int,
    val name: String,
)
