/*
 * Holds the data of a new expense as a serializable sync payload; only amount and date must be
 * supplied.
 */
package com.miroren.core.data.sync

import kotlinx.serialization.Serializable

/**
 * Category, subcategory, project and scene codes default to null when absent.
 */
@Serializable
data class ExpenseCreatePayload(
    val amount: Double,
    val description: String = "",
    val categoryId: Int? = null,
    val subcategoryId: Int? = null,
    val projectId: Int? = null,
    val date: String,
    // Kody scen przypisane do wydatku.
    val sceneCodes: List<String>? = null,
)
