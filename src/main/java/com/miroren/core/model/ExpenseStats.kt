/*
 * Carries expense totals decoded through FlexibleDoubleOrNullSerializer; either key may be
 * missing, which leaves that field null.
 */
package com.miroren.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExpenseStats(
    @SerialName("total_count") @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalCount: Double? = null,
    @SerialName("total_amount") @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalAmount: Double? = null
)
