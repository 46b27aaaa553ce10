/*
 * Serializable acknowledgement whose success flag and message each decode to null when omitted.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SuccessAck(
    val success: Boolean? = null,
    val message: String? = null,
)
