/*
 * Serializable body carrying one required integer companyId, which has no default, so decoding
 * fails if it is missing.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SwitchCompanyBody(
    val companyId: Int,
)
