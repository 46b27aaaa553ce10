/*
 * Serializable switch-company result holding a token and membership, where success defaults to
 * true if absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SwitchCompanyResponse(val success: Boolean = true, val token: String, val membership: Membership)
