/*
 * Holds the request list screen state, which starts out loading; filtered derives the visible rows
 * from the status filter.
 */
package com.miroren.feature.requests

import com.miroren.core.model.ContractRequest

data class ListState(
    val loading: Boolean = true,
    val error: String? = null,
    val items: List<ContractRequest> = emptyList(),
    val filter: String = "ALL",
) {
    /**
     * Recomputed on each read; any value other than "ALL" must match a status exactly.
     */
    val filtered: List<ContractRequest>
        get() = if (filter == "ALL") items else items.filter { it.status == filter }
}
