/*
 * Holds a decoded page of expenses; every field has a default, so absent JSON keys still decode.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * count and total use FlexibleIntOrNullSerializer instead of the standard Int decoder.
 */
@Serializable
data class ExpenseListResponse(
    val expenses: List<Expense> = emptyList(),
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val count: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val total: Int? = null,
    val hasMore: Boolean = false,
    val stats: ExpenseStats? = null
)
