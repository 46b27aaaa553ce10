/*
 * Serializable project reference; both id and name default to null when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceProject(
    val id: Int? = null,
    val name: String? = null,
)
