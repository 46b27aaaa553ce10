/*
 * Serializable report holding an optional project name and its day entries, which default to null
 * and an empty list.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductionReportResponse(
    val projectName: String? = null,
    val days: List<ProductionReportDay> = emptyList(),
)
