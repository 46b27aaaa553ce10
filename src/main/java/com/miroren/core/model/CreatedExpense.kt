package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Reply to creating an expense. hasReceipt is true when the server already attached the parsed
 * receipt; a missing key decodes as null.
 */
@Serializable
data class CreatedExpense(
    val id: Int,
    val hasReceipt: Boolean? = null,
)
