/*
 * Screen state for one contract request, with its document validation result, loading and
 * processing flags, error and deletion marker.
 */
package com.miroren.feature.requests

import com.miroren.core.model.ContractRequest
import com.miroren.core.model.DocValidationResponse

/**
 * Because loading defaults to true, a freshly built state counts as still fetching until a request
 * is set.
 */
data class DetailState(
    val loading: Boolean = true,
    val request: ContractRequest? = null,
    val docs: DocValidationResponse? = null,
    val docsLoading: Boolean = false,
    val processing: Boolean = false,
    val error: String? = null,
    val deleted: Boolean = false,
)
