/*
 * A serializable record of a receipt's parsing outcome: a required state plus optional parsed
 * fields that decode as null when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * State has no default, so decoding fails if it is missing.
 */
@Serializable
data class ReceiptParseStatus(
    val state: String,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val amount: Double? = null,
    val date: String? = null,
    val description: String? = null,
    val categoryId: Int? = null,
    val subcategoryId: Int? = null,
    val categoryLabel: String? = null,
    val source: String? = null,
)
