/*
 * Holds an expense update payload in which every field is optional and defaults to null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization's default settings, fields left at their null default are not
 * encoded.
 */
@Serializable
data class UpdateExpenseRequest(
    val amount: Double? = null,
    val description: String? = null,
    val categoryId: Int? = null,
    val subcategoryId: Int? = null,
    val projectId: Int? = null,
    val comment: String? = null,
    val date: String? = null
)
