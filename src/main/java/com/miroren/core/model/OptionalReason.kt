/*
 * Wraps one optional reason string, null when omitted from the input.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class OptionalReason(
    val reason: String? = null,
)
