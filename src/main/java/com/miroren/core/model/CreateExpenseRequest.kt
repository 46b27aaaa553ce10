/*
 * Holds the data needed to create an expense, and kotlinx.serialization can encode and decode it.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Only amount and date are required, and every other property defaults to null when left out.
 */
@Serializable
data class CreateExpenseRequest(
    val amount: Double,
    val description: String? = null,
    val categoryId: Int? = null,
    val subcategoryId: Int? = null,
    val projectId: Int? = null,
    val date: String,
    val receiptJobId: String? = null,
    val sceneCodes: List<String>? = null,
    val clientId: String? = null,
)
