/*
 * Serializable holder of a required url plus an optional kind, null when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaterialUrlResponse(
    val url: String,
    val kind: String? = null,
)
