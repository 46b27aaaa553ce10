/*
 * Serializable holder for two optional strings, telegram and max, each null when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BotsResponse(
    val telegram: String? = null,
    val max: String? = null
)
