/*
 * Immutable snapshot of a request detail: the item, a loading flag and error text, all empty by
 * default.
 */
package com.miroren.feature.advances

import com.miroren.core.model.AdvanceRequest

data class AdvanceRequestDetailState(
    val item: AdvanceRequest? = null,
    val loading: Boolean = false,
    val error: String? = null,
)
