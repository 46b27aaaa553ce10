/*
 * Models one page of contract requests decoded with kotlinx.serialization.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input decode to an empty list or nulls.
 */
@Serializable
data class ContractRequestsResponse(
    val contractRequests: List<ContractRequest> = emptyList(),
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val total: Int? = null,
    val hasMore: Boolean? = null,
)
