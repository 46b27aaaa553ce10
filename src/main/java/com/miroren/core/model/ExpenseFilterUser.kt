/*
 * Serializable expense-filter user; id is required, while a missing fullName decodes as null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseFilterUser(
    val id: Int,
    val fullName: String? = null,
)
