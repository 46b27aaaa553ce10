/*
 * Serializable wrapper for a department list, which decodes to an empty list when the key is
 * absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DepartmentsResponse(
    val departments: List<Department> = emptyList(),
)
