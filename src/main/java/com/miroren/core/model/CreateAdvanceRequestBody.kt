/*
 * Serializable advance request payload where projectId and categoryId are non-null and required,
 * and only comment may be omitted.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateAdvanceRequestBody(
    val amount: Double,
    val projectId: Int,
    val categoryId: Int,
    val comment: String? = null
)
