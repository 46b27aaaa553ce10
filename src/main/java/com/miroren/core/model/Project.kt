/*
 * Serializable project record: id and name are required, while the active flag and type default to
 * null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Project(
    val id: Int,
    val name: String,
    val isActive: Boolean? = null,
    val type: String? = null,
)
