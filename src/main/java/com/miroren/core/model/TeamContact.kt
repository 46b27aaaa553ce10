/*
 * Serializable team contact record needing only an id; every other field has a default, so decoded
 * input may omit it.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamContact(
    val id: Int,
    val fullName: String = "",
    val role: String = "",
    val position: String? = null,
    val department: String? = null,
    val telegramUsername: String? = null,
    val phone: String? = null,
)
