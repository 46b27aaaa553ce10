/*
 * Wraps a list of budget limits as a serializable response body.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * A missing limits key decodes to an empty list instead of failing.
 */
@Serializable
data class BudgetLimitsResponse(
    val limits: List<BudgetLimit> = emptyList(),
)
