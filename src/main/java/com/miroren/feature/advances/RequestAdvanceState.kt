/*
 * Holds immutable form state for requesting an advance against a project and category; the amount
 * stays raw text and is parsed again on each read.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Category
import com.miroren.core.model.Money
import com.miroren.core.model.Project

data class RequestAdvanceState(
    val projects: List<Project> = emptyList(),
    val categories: List<Category> = emptyList(),
    val loading: Boolean = true,
    val projectId: Int? = null,
    val categoryId: Int? = null,
    val amount: String = "",
    val comment: String = "",
    val saving: Boolean = false,
    val error: String? = null,
    val success: String? = null,
    val done: Boolean = false,
) {
    val amountValue: Double? get() = Money.parse(amount)
    /**
     * An unparseable amount counts as 0, so "abc" is invalid, and "10000000" is the largest valid
     * amount.
     */
    val valid: Boolean
        get() = (amountValue ?: 0.0) > 0 && (amountValue ?: 0.0) <= 10_000_000 &&
            projectId != null && categoryId != null && !saving
}
