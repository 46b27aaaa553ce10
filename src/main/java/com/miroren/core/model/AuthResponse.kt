/*
 * Serializable auth result: token and user are required, success defaults to true, and memberships
 * to null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val success: Boolean = true,
    val token: String,
    val user: UserInfo,
    val memberships: List<Membership>? = null,
)
