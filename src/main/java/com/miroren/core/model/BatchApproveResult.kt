/*
 * Serializable result of a batch approval; both fields stay null when their keys are absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BatchApproveResult(
    val success: Boolean? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val approved: Int? = null
)
