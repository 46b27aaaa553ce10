/*
 * Wraps advance requests for serialization; missing items decode as an empty list.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceRequestsResponse(val items: List<AdvanceRequest> = emptyList())
