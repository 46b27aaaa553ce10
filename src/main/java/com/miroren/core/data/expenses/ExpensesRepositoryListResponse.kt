package com.miroren.core.data.expenses

import com.miroren.core.model.ExpenseFilter
import com.miroren.core.model.ExpenseListResponse

/** Own-only lists load 30 items for the user; otherwise 500 items with the default user parameter. */
internal suspend fun listResponse(
    repository: ExpensesRepository,
    ownOnly: Boolean,
    offset: Int,
    projectId: Int?,
    userId: Int,
    filter: ExpenseFilter,
): ExpenseListResponse {
    return if (ownOnly) {
        // Only this branch sends userId and the own-only query, in 30-item pages.
        repository.api.list(
            limit = 30,
            offset = offset,
            projectId = projectId,
            userId = userId,
            filters = filter.query(ownOnly = true),
        )
    } else {
        // userId goes unused here because it is omitted, so the API's default applies.
        repository.api.list(
            limit = 500,
            offset = offset,
            projectId = projectId,
            filters = filter.query(ownOnly = false),
        )
    }
}
