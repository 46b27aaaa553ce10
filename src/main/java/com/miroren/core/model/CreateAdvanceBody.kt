/*
 * Serializable payload naming an advance's recipient and amount; paymentMethod and comment default
 * to null, so input may omit them.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateAdvanceBody(
    val recipientId: Int,
    val amount: Double,
    val projectId: Int?,
    val paymentMethod: String? = null,
    val comment: String? = null
)
