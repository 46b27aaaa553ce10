/*
 * Serializable user record in which every field defaults to null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceUser(
    val id: Int? = null,
    val fullName: String? = null,
    val telegramUsername: String? = null
) {
    /**
     * Uses telegramUsername only when fullName is null.
     */
    val name: String?
        get() = fullName ?: telegramUsername
}
