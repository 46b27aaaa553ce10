/*
 * Serializable folder record whose shoot date and project may be absent; kind defaults to
 * MATERIALS.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaterialFolder(
    val id: String,
    val name: String,
    val shootDate: String? = null,
    val project: MaterialProject? = null,
    val kind: String = "MATERIALS",
)
