/*
 * Serializable error payload, where message and error each default to null when missing.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorBody(
    val message: String? = null,
    val error: String? = null,
)
