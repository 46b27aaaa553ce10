package com.miroren.core.data.sync

import com.miroren.core.model.UpdateExpenseRequest
import kotlinx.serialization.Serializable

/**
 * Payload edycji wydatku: [expenseId] to id wydatku, [request] niesie dane edycji.
 */
@Serializable
internal data class ExpenseUpdatePayload(
    val expenseId: Int,
    val request: UpdateExpenseRequest,
)
