/*
 * Serializable project list and optional count, decoded through FlexibleIntOrNullSerializer; both
 * take defaults when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectsResponse(
    val projects: List<Project> = emptyList(),
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val count: Int? = null
)
